/*
 * A horizontal hue bar: a rounded bar painted with the full hue range, with a thumb image placed
 * at the current hue. A touch turns its x position into a hue in degrees and stores it. When a
 * listener is set, the touch also passes the hue to the popup's color picker through setHue, which
 * is how the picker square follows the bar. wheelBounds is assigned only in onDraw, so touches
 * rely on an earlier draw, and the listener must be a ColorWheelListener because it is cast to
 * one.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import ar.selfie.beauty.camera.R;

import app.editor.ui2.ColorWheelListener;

public class ColorWheelView extends View {
    public int backgroundColor = 0xff6e6e6e;

    /**
     * hue is in degrees, and its start value of 360 is handled as a special case in onDraw.
     */
    public float density = 1, hue = 360;

    public Paint fillPaint;
    public Paint gradientPaint;
    public Paint thumbPaint;

    public RectF wheelBounds;

    public Drawable thumbDrawable;
    public int thumbHalfWidth = 0, thumbHalfHeight = 0;
    public int padding;
    public int wheelHeight = 12;

    public OnColorWheelChangedListener colorChangedListener;

    public Shader hueShader;

    public ColorWheelView(Context context) {
        this(context, null);
    }

    public interface OnColorWheelChangedListener {

    }

    public ColorWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        density = metrics.density;
        Paint progress = new Paint(Paint.ANTI_ALIAS_FLAG);
        progress.setStyle(Paint.Style.FILL);
        fillPaint = new Paint();
        gradientPaint = new Paint();
        thumbPaint = new Paint();
        thumbPaint.setColor(0xffffffff);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setStrokeWidth(2 * density);
        thumbPaint.setAntiAlias(true);
        thumbDrawable = getResources().getDrawable(R.mipmap.ic_color_button_gradient);
        thumbHalfWidth = thumbDrawable.getIntrinsicWidth() / 2;
        padding = getResources().getDimensionPixelSize(R.dimen.editor_color_wheel_padding);
        wheelHeight = getResources().getDimensionPixelSize(R.dimen.editor_color_wheel_height);
        thumbHalfHeight = thumbDrawable.getIntrinsicHeight() / 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar is wheelHeight tall and centred vertically. It starts at padding and ends
        // padding plus a quarter of the thumb width before the right edge.
        wheelBounds = new RectF(padding, getHeight() / 2 - wheelHeight / 2, getWidth() - thumbHalfWidth / 2 - padding, getHeight() / 2 + wheelHeight / 2);
        fillPaint.setColor(backgroundColor);
        RectF bounds = wheelBounds;
        // The gradient is rebuilt from the current bounds after a size change. Its 361 stops run
        // from hue 0 at the left up to hue 360 at the right.
        if (hueShader == null) {
            float initValue = 0.0f;
            int[] colors = new int[361];
            float extraValue = 1.0f;
            int count = 0;
            for (; initValue <= 360; initValue++) {
                colors[count++] = Color.HSVToColor(new float[]{initValue, extraValue, extraValue});
            }
            // Null positions spread the stops evenly, and the gradient runs from the top-left to
            // the bottom-right corner of the bar.
            hueShader = new LinearGradient(bounds.left, bounds.top, bounds.right, bounds.bottom, colors, null, Shader.TileMode.CLAMP);
            gradientPaint.setShader(hueShader);
        }
        canvas.drawRoundRect(wheelBounds, wheelHeight, wheelHeight, gradientPaint);
        float widthSizeDip = 4 * density;
        float w = widthSizeDip / 2;
        float h = hue;
        bounds = wheelBounds;
        float width = bounds.width();
        Point p = new Point();
        // A hue of exactly 360 places the thumb thumbHalfWidth from the view's left edge rather
        // than by the formula. Otherwise, on a 300-pixel bar at left 20, hue 90 gives x 95.
        if (h == 360) {
            p.x = thumbHalfWidth;
        } else {
            // Thumb position along the bar for the current hue
            p.x = ((int) (h * width / 360.0f + bounds.left));
        }
        p.y = 0;

        RectF rect = new RectF();
        rect.top = wheelBounds.top;
        rect.bottom = wheelBounds.bottom;
        rect.left = p.x - w;
        rect.right = p.x + w;
        if (thumbDrawable != null) {
            // The thumb image is centred on the thumb x and on the vertical middle of the view,
            // since p.y is 0 here.
            thumbDrawable.setBounds(p.x - thumbHalfWidth, p.y + getHeight() / 2 - thumbHalfHeight, p.x + thumbHalfWidth, p.y + getHeight() / 2 + thumbHalfHeight);
            thumbDrawable.draw(canvas);
        }


    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        hueShader = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        RectF bounds = wheelBounds;
        float width = bounds.width();
        float left = bounds.left;
        // Touches near either end are clamped to fixed offsets measured from the bar's left.
        // Otherwise x becomes the offset into the bar.
        if (x < left + thumbHalfWidth - padding) {
            x = thumbHalfWidth - padding;
        } else if (x > bounds.right - thumbHalfWidth + padding) {
            x = width - thumbHalfWidth + padding;
        } else {
            x = x - left;
        }
        // For example, a 300-pixel bar touched 150 pixels in gives hue 180.
        hue = x * 360.0f / width;
        if (colorChangedListener != null) {
            ((ColorWheelListener) colorChangedListener).popup.colorPicker.setHue(hue);
        }
        invalidate();

        return true;
    }

    /**
     * Moves the thumb only: unlike a touch, it does not forward the hue to the popup's picker.
     */
    public void setHue(float hue) {
        this.hue = hue;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorWheelChangedListener listener) {
        this.colorChangedListener = listener;
    }

}
