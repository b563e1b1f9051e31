package text;

import android.graphics.Paint;

/**
 * Width of a text drawn with a paint.
 */
public final class TextMeasure {
    private TextMeasure() {
    }

    public static float measureWidth(String text, Paint paint) {
        return text == null ? 0f : paint.measureText(text);
    }
}
