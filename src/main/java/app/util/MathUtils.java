package app.util;

/**
 * Small geometry helpers of the editor.
 */
public final class MathUtils {
    private MathUtils() {
    }

    /** The y at x of the line through (px, py) with the given slope. */
    public static float lineY(float x, float px, float slope, float py) {
        return py + slope * (x - px);
    }
}
