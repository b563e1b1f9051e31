/*
 * A relative layout that clips everything its children draw to a rounded rectangle inside its
 * padding, with a corner radius that defaults to 20 pixels.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CornersLinearLayout extends RelativeLayout {
    public float cornerRadius = 20f;
    public Path clipPath = new Path();


    public CornersLinearLayout(Context context) {
        this(context, null);
    }

    public CornersLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornersLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // A radius of zero or less skips clipping. The path is rebuilt on each pass so it tracks
        // the current size and padding.
        if (cornerRadius > 0) {
            clipPath.reset();
            RectF rect = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.dispatchDraw(canvas);
    }


    /**
     * No redraw is requested, so a new radius shows on the next draw.
     */
    public void setRound(float round) {
        this.cornerRadius = round;
    }

}
