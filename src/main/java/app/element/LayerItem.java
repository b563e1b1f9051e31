/*
 * Holds one text element's characters and styling, turns them into a StaticLayout and draws it on
 * the canvas through the element's transform. The setters (append, clear, updateText,
 * applyBgIndex) change fields and then call rebuildLayout. rebuildLayout pushes the fields into
 * the paints, lays the text out at its natural width, and re-centres bounds on their old centre,
 * or on displayRect's centre when bounds is empty. On the first layout, onLayoutChanged empties
 * bounds so the text starts centred. onDraw paints the background, the outline and the fill, in
 * that order. serializeExtra writes the keys that FilterLoadCallback.addText reads back.
 */
package app.element;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.JsonWriter;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import app.editor.EditorActions;
import app.editor.render.EditorContext;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import style.TextStyle;

/**
 * A text of the text tool: its characters, font, colours, stroke, shadow and background, laid out
 * in lines and placed on the canvas by its transform.
 */
public class LayerItem extends BaseElement {
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_HINT = 8;

    public final SpannableStringBuilder text = new SpannableStringBuilder();
    public TextStyle style = new TextStyle();
    public PhotoEditorActivity activity;
    public EditorActions listener;
    public final TextPaint fillPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public String fontName;
    /**
     * 28 scaled pixels: with a scaledDensity of 3 this is 84 px, and without resources it is 28.
     */
    public float baseTextSize;
    public float textSize;
    public int textColor = 0xFFFFFFFF;
    public int alpha = 255;
    public boolean strokeEnabled;
    public int strokeColor;
    public float strokeWidth;
    public boolean shadowEnabled;
    public int shadowColor;
    public float shadowDx;
    public float shadowDy;
    public float shadowRadius;
    public boolean bgEnabled;
    public int bgColor;
    /**
     * Applied after bgColor in onDraw, so it replaces whatever alpha bgColor carries.
     */
    public int bgAlpha = 255;
    public int bgIndex;
    public int bgStyle;
    public float letterSpacing;
    /**
     * Extra space added between lines, passed with a multiplier of 1 to the layout builder.
     */
    public float lineSpacing;
    public float spacingScale;
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    public String alignName = "center";
    public boolean hasBorder;
    /** 2 text, 8 hint text shown until the user types. */
    public int itemType = TYPE_TEXT;
    /** Placed in a collage (the text may leave the picture). */
    public boolean inCollage;
    public Random random = new Random();
    /**
     * Null until the first rebuildLayout; onDraw builds it when missing.
     */
    public StaticLayout layout;
    /**
     * The layout's rect before the transform: the layout's size, centred on the text's centre.
     * When empty, the next rebuildLayout centres on displayRect instead.
     */
    public final RectF bounds = new RectF();

    public LayerItem(EditorContext editorContext) {
        super(editorContext);
        baseTextSize = 28 * (resources != null ? resources.getDisplayMetrics().scaledDensity : 1f);
        textSize = baseTextSize;
        fillPaint.setTextSize(textSize);
        fillPaint.setColor(textColor);
        strokePaint.setTextSize(textSize);
        strokePaint.setStyle(Paint.Style.STROKE);
        layerType = TYPE_TEXT;
    }

    /** Adds the characters only: the spans of a text field's text (its watchers among them) stay with the field. */
    public void append(CharSequence chars) {
        text.append(chars.toString());
        rebuildLayout();
    }

    public void clear() {
        text.clear();
        rebuildLayout();
    }

    /** The font of the given name from the editor's fonts (assets editor_font/), or the default. */
    public Typeface loadTypeface(String name) {
        // With no name or no editor context, there is no asset to read, so the default font is
        // used.
        if (name == null || editorContext == null) {
            return Typeface.DEFAULT;
        }
        try {
            // The asset path is editor_font/<name>. createFromAsset throws a RuntimeException for
            // a missing font, which falls back to the default.
            return Typeface.createFromAsset(editorContext.context.getAssets(), "editor_font" + File.separator + name);
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }

    /** Lays the text out again in lines, keeping its centre. */
    public void rebuildLayout() {
        // The paints only pick up field changes here, so a field must be set before this method is
        // called to show.
        fillPaint.setTextSize(textSize);
        strokePaint.setTextSize(textSize);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
        fillPaint.setColor(textColor);
        // Must follow setColor, because setColor also resets the paint's alpha from the colour's
        // alpha channel.
        fillPaint.setAlpha(alpha);
        if (shadowEnabled) {
            // A radius of 0 removes the shadow layer, so it is kept at least 0.1 while the shadow
            // is on.
            fillPaint.setShadowLayer(Math.max(shadowRadius, 0.1f), shadowDx, shadowDy, shadowColor);
        } else {
            fillPaint.clearShadowLayer();
        }
        // Empty text is laid out as one space, so the layout keeps one line's height and bounds do
        // not collapse.
        CharSequence shown = text.length() == 0 ? " " : text;
        // The widest line's width, rounded up, plus 1 and extraWidth, so lines break only at
        // newlines. For example, 120.3 with extraWidth 0 gives 122. Math.max keeps the width at
        // least 1.
        int width = (int) Math.ceil(StaticLayout.getDesiredWidth(shown, fillPaint)) + 1 + extraWidth;
        layout = StaticLayout.Builder.obtain(shown, 0, shown.length(), fillPaint, Math.max(1, width))
                .setAlignment(alignment)
                .setLineSpacing(lineSpacing, 1f)
                .build();
        float cx = bounds.isEmpty() ? displayRect.centerX() : bounds.centerX();
        float cy = bounds.isEmpty() ? displayRect.centerY() : bounds.centerY();
        // Example: with cx 500, cy 500 and a layout of 122 by 60, bounds become (439, 470, 561,
        // 530).
        bounds.set(cx - layout.getWidth() / 2f, cy - layout.getHeight() / 2f,
                cx + layout.getWidth() / 2f, cy + layout.getHeight() / 2f);
        refreshLayout();
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    @Override
    public void onLayoutChanged(RectF contentRect, RectF frameRect, RectF clipRect, boolean cropMode) {
        // True only when the element had no display rect before this layout.
        boolean first = displayRect.isEmpty();
        super.onLayoutChanged(contentRect, frameRect, clipRect, cropMode);
        if (first) {
            // Bounds computed before the first layout were centred on an empty display rect.
            // Emptying them makes rebuildLayout centre the text on the new one.
            bounds.setEmpty();
            rebuildLayout();
        }
    }

    public void translate(int dx, int dy) {
        super.translate(dx, dy);
    }

    /** Briefly grows from one scale to another to show it was added. */
    public void pulse(float from, float to) {
        // If either scale is zero the ratios would divide by zero, so only a redraw is asked for.
        if (to != 0 && from != 0) {
            scaleBy(to / from, to / from, true);
            scaleBy(from / to, from / to, true);
        }
        requestRedraw();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (layout == null) {
            rebuildLayout();
        }
        canvas.save();
        canvas.concat(transformMatrix);
        // After the transform, the origin is moved to the bounds' top-left, so the layout draws at
        // (0, 0) within its own rect.
        canvas.translate(bounds.left, bounds.top);
        if (bgEnabled) {
            bgPaint.setColor(bgColor);
            bgPaint.setAlpha(bgAlpha);
            canvas.drawRect(0, 0, layout.getWidth(), layout.getHeight(), bgPaint);
        }
        // The outline is rebuilt on each draw from strokePaint, with the same text, width,
        // alignment and spacing. It is drawn before the fill so the fill covers the stroke's inner
        // half.
        if (strokeEnabled && strokeWidth > 0) {
            StaticLayout outline = StaticLayout.Builder.obtain(layout.getText(), 0, layout.getText().length(), strokePaint, layout.getWidth())
                    .setAlignment(alignment).setLineSpacing(lineSpacing, 1f).build();
            outline.draw(canvas);
        }
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public void serializeExtra(JsonWriter writer) throws IOException {
        writer.name("TEXT").value(text.toString());
        writer.name("textSize").value(textSize);
        writer.name("textColor").value(textColor);
        if (fontName != null) {
            writer.name("fontName").value(fontName);
        }
        writer.name("alpha").value(alpha);
        writer.name("strokeEnabled").value(strokeEnabled);
        writer.name("strokeColor").value(strokeColor);
        writer.name("strokeWidth").value(strokeWidth);
        writer.name("bgEnabled").value(bgEnabled);
        writer.name("bgColor").value(bgColor);
        writer.name("bgAlpha").value(bgAlpha);
        // The enum name, e.g. ALIGN_CENTER, which addText turns back into an alignment with
        // valueOf.
        writer.name("alignName").value(alignment.name());
        writeMatrix(writer);
    }

    /** Extra width around the text and the narrowest character, for the layout of fonts. */
    public int extraWidth;
    public int minCharWidth = Integer.MAX_VALUE;

    /** Replaces the text. */
    public void updateText(String value) {
        text.clear();
        text.append(value);
        rebuildLayout();
        requestRedraw();
    }

    /** Picks the background look by index (0 none). */
    public void applyBgIndex(int index) {
        bgIndex = index;
        style.bgIndex = index;
        // Index 0 turns the background off; any other index turns it on. The index is copied into
        // style so the two stay the same.
        bgEnabled = index != 0;
        rebuildLayout();
        requestRedraw();
    }
}
