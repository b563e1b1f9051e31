package com.fenvaro.cutout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The magnifier of the cutout screen: the part of the photo under the finger, enlarged.
 */
public class DetailView extends View {
    /** Hears that a cutout was saved (its file, or null on failure). */
    public interface CutoutViewListener {
        default void onCutoutSaved(String path) {
        }
    }

    public Bitmap source;
    public final Rect sourceRect = new Rect();
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public DetailView(Context context) {
        super(context);
    }

    public DetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the given part of the photo. */
    public void show(Bitmap source, int centerX, int centerY, int half) {
        this.source = source;
        sourceRect.set(centerX - half, centerY - half, centerX + half, centerY + half);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (source != null) {
            canvas.drawBitmap(source, sourceRect, new Rect(0, 0, getWidth(), getHeight()), paint);
        }
    }
}
