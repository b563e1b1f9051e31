/*
 * A saturation/value square for one hue: dragging sets saturation from the horizontal position and
 * value from the vertical one, while hue comes from setHue or setInit. Each touch stores the new
 * pair and invalidates. Each draw rebuilds the gradient for the current hue and draws a ring thumb
 * at the picked point. If a listener is set, the draw also writes the resulting color into
 * customColorItem and the popup. pickerBounds is assigned only in onDraw, so touches rely on an
 * earlier draw, and the listener must be a ColorPickerListener because onDraw casts it.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import ar.selfie.beauty.camera.R;

import app.background.BackgroundTransform;

import app.editor.ui2.ColorPickerListener;
import app.editor.ui2.ColorPopupWindow;

public class ColorPickerView extends View {

    public float hue = 360.0f, saturation = 0.0f, value = 1.0f, thumbRadius = 15;

    public interface OnColorPickerChangedListener{

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        // The square fills the view inset by padding on every side. It is recomputed on each draw,
        // so it follows size changes.
        pickerBounds = new RectF(padding, padding, getWidth() - padding, getHeight() - padding);
        hueBounds = new RectF();
        hueBounds.left = (0);
        hueBounds.right = (getWidth() - padding);
        hueBounds.top = (0);
        hueBounds.bottom = (getHeight() - padding);
        RectF b = pickerBounds;
        // Built on the first draw after each size change, from the bounds at that time; the horizontal shader below
        // changes with hue and is rebuilt on every draw.
        if (verticalShader == null) {
            verticalShader = new LinearGradient(b.left, b.top, b.left, b.bottom, 0xffffffff, 0xff000000, Shader.TileMode.CLAMP);
        }
        int color = Color.HSVToColor(new float[]{hue, 1.0f, 1.0f});
        // The vertical gradient runs from white at the top to black at the bottom, and the
        // horizontal one from white to the pure hue. Multiplying them gives white at top-left, the
        // full hue at top-right and black along the bottom.
        hueShader = new LinearGradient(b.left, b.top, b.right, b.top, 0xffffffff, color, Shader.TileMode.CLAMP);
        Shader shader = new ComposeShader(verticalShader, hueShader, PorterDuff.Mode.MULTIPLY);
        gradientPaint.setShader(shader);
        canvas.drawRoundRect(b, cornerRadius, cornerRadius, gradientPaint);
        float x = saturation;
        float y = value;
        RectF bounds = pickerBounds;
        float h = bounds.height();
        float w = bounds.width();
        // For example, saturation 0.5 and value 1 on a 200-pixel-wide square at left 10 put the
        // thumb at x 110 on the top edge.
        Point p = new Point();
        p.x = ((int) (x * w + bounds.left));
        p.y = ((int) ((1.0f - y) * h + bounds.top));
        canvas.drawCircle(p.x, p.y, thumbRadius, thumbPaint);
        canvas.drawCircle(p.x, p.y, 2, thumbPaint);
        // The color is reported from onDraw, so every redraw notifies the popup, including one
        // caused by setHue, not only touches.
        if (colorChangedListener != null) {

            int currentColor = Color.HSVToColor(255, new float[]{hue, saturation, value});
            customColorItem.hue = hue;
            customColorItem.saturation = saturation;
            customColorItem.value = value;
            // Store the picked color on the popup and forward it to its listener
            ColorPopupWindow popup = ((ColorPickerListener) colorChangedListener).popup;
            popup.selectedColor = currentColor;
            ColorPopupWindow.ColorPopupListener selectedListener = popup.listener;
            if (selectedListener != null) {
                selectedListener.onColorChanged(currentColor, customColorItem);
            }


        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();
        RectF bounds = pickerBounds;
        float[] result = new float[2];
        float width = bounds.width();
        float height = bounds.height();
        float left = bounds.left;
        // x and y are clamped to the square and made relative to its top-left corner, so a drag
        // that leaves the view pins at the nearest edge.
        if (x < left) {
            x = 0;
        } else {
            if (x > bounds.right) {
                x = width;
            } else {
                x = x - left;
            }
        }

        if (y < bounds.top) {
            y = 0;
        } else {
            if (y > bounds.bottom) {
                y = height;
            } else {
                y = y - bounds.top;
            }
        }
        // Saturation grows to the right and value grows upward. On a 200 by 200 square, a touch 50
        // pixels from the left and 150 from the top gives saturation 0.25 and value 0.25.
        result[0] = (1.f / width * x);
        result[1] = (1.f - 1.f / height * y);
        saturation = result[0];
        value = result[1];
        invalidate();

        // Every event is consumed, so the view keeps receiving the moves of the same gesture.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        verticalShader = null;
    }

    public void setHue(float hue) {
        this.hue = hue;
        invalidate();
    }

    public float getHue() {
        return hue;
    }

    public BackgroundTransform getCustomColorItem() {
        return customColorItem;
    }

    /**
     * Holds the HSV of the current pick, seeded by the constructor and refreshed by every draw
     * that has a listener, and handed to the popup listener.
     */
    public BackgroundTransform customColorItem = new BackgroundTransform();

    public Paint thumbPaint;

    public Shader hueShader;

    public Shader verticalShader;

    public Paint outlinePaint;
    public Paint gradientPaint;

    public RectF pickerBounds;

    public OnColorPickerChangedListener colorChangedListener;
    public float density = 1;

    public RectF hueBounds;


    public ColorPickerView(Context context) {
        this(context, null);
    }

    public float cornerRadius = 8.0f;
    public PaintFlagsDrawFilter drawFilter;
    public float padding = 0;
    public int shadowColor = -1;

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Below Android P the view draws in software, because hardware rendering there does not
        // support a ComposeShader of two gradients or a shadow layer on shape drawing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        density = metrics.density;
        thumbRadius = getResources().getDimensionPixelSize(R.dimen.editor_color_picker_radius);
        padding = getResources().getDimensionPixelSize(R.dimen.editor_color_picker_padding);
        shadowColor = getResources().getColor(R.color.editor_black_twenty );
        Paint positive = new Paint(Paint.ANTI_ALIAS_FLAG);
        positive.setStyle(Paint.Style.FILL);
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(2 * density);
        thumbPaint.setStrokeJoin(Paint.Join.ROUND);
        thumbPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(0xffffffff);
        // The thumb is a white stroked ring with a shadow in shadowColor, offset 2 pixels down and
        // to the right.
        thumbPaint.setShadowLayer(2.0f, 2, 2, shadowColor);

        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setStrokeJoin(Paint.Join.ROUND);
        gradientPaint.setStrokeCap(Paint.Cap.ROUND);

        outlinePaint = new Paint();
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2 * density);
        outlinePaint.setAntiAlias(true);
        cornerRadius = getResources().getDimensionPixelSize(R.dimen.editor_color_picker_view_radius);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        customColorItem.hue = hue;
        customColorItem.saturation = saturation;
        customColorItem.value = value;

    }

    /**
     * Restores a saved pick, and a null argument leaves the state unchanged. The reported item
     * catches up on the next draw if a listener is set.
     */
    public void setInit(BackgroundTransform backgroundTransform) {
        if (backgroundTransform != null) {
            hue = backgroundTransform.hue;
            saturation = backgroundTransform.saturation;
            value = backgroundTransform.value;
            invalidate();
        }
    }


    public void setOnColorChangedListener(OnColorPickerChangedListener listener) {
        this.colorChangedListener = listener;
    }


}
