/*
 * Draws one frame bitmap stretched to fill the drawable's bounds, using a single filtering paint
 * that also carries the alpha and colour filter set on the drawable.
 */
package app.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A frame picture stretched over the whole area it is drawn in.
 */
public class FrameDrawable extends Drawable {
    private final Bitmap frameBitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public FrameDrawable(Bitmap frameBitmap) {
        this.frameBitmap = frameBitmap;
    }

    public Bitmap getFrameBitmap() {
        return frameBitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // A null bitmap draws nothing, so an empty frame leaves the canvas as it was.
        if (frameBitmap != null) {
            // The null source rect takes the whole bitmap, which is scaled to getBounds() without
            // keeping its aspect ratio.
            canvas.drawBitmap(frameBitmap, null, getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, whatever the bitmap's pixels are.
        return PixelFormat.TRANSLUCENT;
    }
}
