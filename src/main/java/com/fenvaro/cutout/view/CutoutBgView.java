/*
 * Paints a repeating tile behind the cutout. setCutoutBackgroundBitmap installs the tile as a
 * shader on the shared paint. onDraw fills either the photo's scaled area or, with no photo, the
 * whole view.
 */
package com.fenvaro.cutout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * What shows behind the cutout: a tiled checkerboard where the photo is cut away, over the area
 * the photo covers.
 */
public class CutoutBgView extends View {
    public Bitmap bitmap;
    public float bitmapRadio = 1f;
    public final Paint paint = new Paint();

    public CutoutBgView(Context context) {
        super(context);
    }

    public CutoutBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setBitmapRadio(float radio) {
        this.bitmapRadio = radio;
    }

    public void setCutoutBackgroundBitmap(Bitmap tile) {
        // A null tile keeps whatever shader is already set and only requests a redraw.
        if (tile != null) {
            paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // The photo's size times bitmapRadio, from the top-left corner; e.g. 1000×800 at 0.5
            // fills 500×400.
            canvas.drawRect(0, 0, bitmap.getWidth() * bitmapRadio, bitmap.getHeight() * bitmapRadio, paint);
        } else {
            canvas.drawPaint(paint);
        }
    }
}
