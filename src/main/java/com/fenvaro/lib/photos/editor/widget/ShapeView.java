/*
 * Shows a semi-transparent, half-size copy of a cell in a view added straight to the activity's
 * decor view. prepare gives it its size and first position, and show then adds it. handleTouch
 * moves it with raw screen coordinates. On lift or cancel it notifies the listener and removes
 * itself. The showing flag makes repeated show or dismiss calls do nothing.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The floating half-size picture of a collage cell that follows the finger after a long press.
 * Its lower right corner sits at the touch point, kept above bottomOffset; lifting the finger
 * tells the listener and removes it.
 */
public class ShapeView extends View {

    /** Told when the finger lifts. */
    public interface ShapeViewListener {
        void onRelease();
    }

    public final Activity activity;
    /**
     * A copy, so later changes to the caller's RectF do not resize the view.
     */
    public final RectF bound;
    /**
     * Pixels kept free at the bottom of the screen when placing the view.
     */
    public final int bottomOffset;
    public final int type;
    /**
     * Screen coordinates of the finger, which become the view's lower-right corner.
     */
    public float anchorX;
    public float anchorY;
    public Bitmap bitmap;
    public ShapeViewListener listener;
    public boolean showing;
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public ShapeView(Activity activity, RectF bound, float x, float y, int bottomOffset, int type) {
        super(activity);
        this.activity = activity;
        this.bound = new RectF(bound);
        this.anchorX = x;
        this.anchorY = y;
        this.bottomOffset = bottomOffset;
        this.type = type;
        // 200 of 255 makes the copy partly see-through.
        paint.setAlpha(200);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setShapeViewListener(ShapeViewListener listener) {
        this.listener = listener;
    }

    /** Sizes the view to half the cell. */
    public void prepare() {
        // Each side is at least 1 pixel, even for a very small cell.
        setLayoutParams(new FrameLayout.LayoutParams(Math.max(1, (int) (bound.width() / 2)), Math.max(1, (int) (bound.height() / 2))));
        place();
    }

    public void show() {
        if (!showing) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(this);
            showing = true;
        }
    }

    public void dismiss() {
        if (showing) {
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(this);
            showing = false;
        }
    }

    /** Follows the finger; lifting it calls onRelease and takes the copy away. */
    public void handleTouch(MotionEvent event, boolean filtering) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are screen-based and match the decor view holding this view,
                // whichever view delivered the event.
                anchorX = event.getRawX();
                anchorY = event.getRawY();
                place();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    // The listener runs before the view is removed.
                    listener.onRelease();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public void place() {
        float w = bound.width() / 2;
        float h = bound.height() / 2;
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // The right edge follows the finger and the left edge is kept on screen; a 400-wide cell
        // gives w=200, so anchorX=150 gives X=0.
        setX(Math.max(0, anchorX - w));
        // With screen 2000, offset 300 and h=250 the lowest Y is 1450, so anchorY=1900 gives 1450.
        // Because max is applied last, the top edge wins if the cap goes negative.
        setY(Math.max(0, Math.min(screenHeight - bottomOffset - h, anchorY - h)));
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // A null source rectangle scales the whole bitmap into the view.
            canvas.drawBitmap(bitmap, null, new RectF(0, 0, getWidth(), getHeight()), paint);
        }
    }
}
