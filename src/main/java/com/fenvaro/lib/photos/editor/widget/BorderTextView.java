/*
 * A text view that can stroke a rectangle around itself while showBorder is set, in a color
 * callers can change at run time. The border is drawn before the text, so the text paints over it.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import ar.selfie.beauty.camera.R;

public class BorderTextView extends AppCompatTextView {
    public boolean showBorder = false;
    public Paint borderPaint;
    public int borderColor;


    public BorderTextView(Context context) {
        this(context, null);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderColor = getResources().getColor(R.color.editor_colorPrimary);
        int borderSize = getResources().getDimensionPixelSize(R.dimen.editor_bg_border_size);
        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderSize);
    }
    @Override
    public void onDraw(Canvas canvas) {
        // Clip bounds are exclusive on the right and bottom. The one-pixel inset keeps the stroke
        // on those sides from falling outside them.
        if (showBorder) {
            Rect rect = canvas.getClipBounds();
            rect.bottom--;
            rect.right--;
            canvas.drawRect(rect, borderPaint);
        }
        super.onDraw(canvas);
    }

    /**
     * Both the field and the paint are updated because onDraw reads only the paint. The redraw
     * then shows the new color.
     */
    public void setBorderColor(int color) {
        this.borderColor = color;
        borderPaint.setColor(borderColor);
        invalidate();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }
}
