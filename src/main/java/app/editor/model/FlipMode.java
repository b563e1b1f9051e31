package app.editor.model;

/**
 * Mirroring of an image: none, left-right, top-bottom or both. Serialized as one character.
 */
public enum FlipMode {
    NONE('N'), HORIZONTAL('H'), VERTICAL('V'), BOTH('B');

    public final char code;

    FlipMode(char code) {
        this.code = code;
    }

    public char value() {
        return code;
    }

    /** The mode written by value(); an unknown character gives NONE. */
    public static FlipMode fromValue(char value) {
        for (FlipMode mode : values()) {
            if (mode.code == value) {
                return mode;
            }
        }
        return NONE;
    }
}
