/*
 * Accepts an int code only when CodeType.fromNumber maps it to a non-null type.
 */
package app.di;

import codes.CodeType;

public final class CodeValidator implements IntValidator {

  public static final IntValidator INSTANCE = new CodeValidator();

  @Override
  public final boolean isValid(int code) {
    return CodeType.fromNumber(code) != null;
  }
}
