/*
 * Plain public fields with no behaviour; a new instance means white, centred text with both alpha
 * and bgAlpha at 255.
 */
package style;

import android.graphics.Color;
import android.text.Layout;

/**
 * The look of a text: font, colours, stroke, shadow, background, spacing and alignment.
 */
public class TextStyle {
    public String fontName;
    public int textColor = Color.WHITE;
    public int alpha = 255;
    /**
     * Stroke, shadow, background colour and index, spacing and transparency all start at zero, and
     * fontName at null.
     */
    public int strokeColor;
    public float strokeWidth;
    public int shadowColor;
    public float shadowX;
    public float shadowY;
    public float shadowRadius;
    public int bgColor;
    public int bgAlpha = 255;
    public int bgIndex;
    public int bgStyle;
    public float letterSpacing;
    public float lineSpacing;
    public float transparency;
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
}
