/*
 * Single-method contract returning bytes taken from data at the given offset and length.
 */
package app.di;

public interface ByteSlicer {
    byte[] slice(byte[] data, int offset, int length);
}
