package app.editor.model;

/**
 * Straightening of an image in quarter turns.
 */
public enum AlignType {
    ZERO(0), NINETY(90), ONE_EIGHTY(180), TWO_SEVENTY(270);

    public final int degrees;

    AlignType(int degrees) {
        this.degrees = degrees;
    }

    /** The next quarter turn clockwise. */
    public AlignType next() {
        return values()[(ordinal() + 1) % 4];
    }
}
