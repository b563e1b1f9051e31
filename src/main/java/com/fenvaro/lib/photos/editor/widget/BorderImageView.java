/*
 * An image button that can stroke a rectangle around its content in the editor theme color while
 * showBorder is set. The stroke width comes from a dimension resource. The border is painted after
 * the image, so it sits on top of it.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import ar.selfie.beauty.camera.R;

public class BorderImageView extends AppCompatImageButton {
    public boolean showBorder = false;
    public Paint borderPaint;
    public int borderColor;


    public BorderImageView(Context context) {
        this(context, null);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderColor = getResources().getColor(R.color.editor_theme_color);
        int borderSize = getResources().getDimensionPixelSize(R.dimen.editor_bg_border_size);
        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderSize);
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBorder) {
            // The clip's right and bottom edges are exclusive. Pulling them in by one pixel keeps
            // the stroke's centre line on the last visible column and row.
            Rect rect = canvas.getClipBounds();
            rect.bottom--;
            rect.right--;
            canvas.drawRect(rect, borderPaint);
        }
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }
}
