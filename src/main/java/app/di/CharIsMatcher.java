/*
 * A Guava CharMatcher that matches exactly one stored character and prints itself as
 * CharMatcher.is with a Unicode escape.
 */
package app.di;

import com.google.common.base.CharMatcher;

public final class CharIsMatcher extends CharMatcher {
    public final char character;

    public CharIsMatcher(char c) {
        this.character = c;
    }

    @Override
    public final boolean matches(char c) {
        return c == character;
    }

    // Renders the character as a \\uXXXX escape.
    @Override
    public final String toString() {
        char c = character;
        char[] buf = {'\\', 'u', '\0', '\0', '\0', '\0'};
        for (int i = 0; i < 4; i++) {
            buf[5 - i] = "0123456789ABCDEF".charAt(c & 0xF);
            c >>= 4;
        }
        String s = String.copyValueOf(buf);
        return "CharMatcher.is('" + s + "')";
    }
}
