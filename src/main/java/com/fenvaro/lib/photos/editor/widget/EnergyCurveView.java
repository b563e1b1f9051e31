/*
 * Builds a red, green and blue level histogram of a bitmap and draws it as three overlapping
 * filled curves. setBitmap fills the shared histogram and maxCount arrays and requests a redraw.
 * onDraw reads the same fields, so every curve rises from the bottom edge toward a height set
 * against the single peak of all channels.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Histogram of a bitmap: one curve each for red, green and blue, over 256 levels, scaled to the
 * highest count.
 */
public class EnergyCurveView extends View {
    /**
     * Indexed [channel][level], with channel 0 red, 1 green and 2 blue; Color.red/green/blue
     * return 0..255, so each level fits an index.
     */
    public final int[][] histogram = new int[3][256];
    /**
     * One scale for all channels, so a channel with a lower peak draws lower. Zero means there is
     * nothing to draw.
     */
    public int maxCount;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    /**
     * Alpha 0xAA lets overlapping curves show through; index order matches the histogram channels.
     */
    public static final int[] COLORS = {0xAAFF4444, 0xAA44FF44, 0xAA4488FF};

    public EnergyCurveView(Context context) {
        this(context, null);
    }

    public EnergyCurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnergyCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
    }

    /** Counts the levels of each channel; a null or recycled bitmap clears the curves. */
    public void setBitmap(Bitmap bitmap) {
        // Counts are cleared first so a previous bitmap never adds to the new one.
        for (int[] channel : histogram) {
            java.util.Arrays.fill(channel, 0);
        }
        maxCount = 0;
        if (bitmap != null && !bitmap.isRecycled()) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // One reusable row buffer keeps memory at width ints rather than a whole-bitmap pixel
            // array.
            int[] row = new int[w];
            for (int y = 0; y < h; y++) {
                bitmap.getPixels(row, 0, w, 0, y, w, 1);
                for (int c : row) {
                    histogram[0][Color.red(c)]++;
                    histogram[1][Color.green(c)]++;
                    histogram[2][Color.blue(c)]++;
                }
            }
            for (int[] channel : histogram) {
                for (int n : channel) {
                    maxCount = Math.max(maxCount, n);
                }
            }
        }
        // Also runs after a clear, so old curves are erased.
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Avoids division by zero below and leaves an empty view blank.
        if (maxCount == 0) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        for (int c = 0; c < 3; c++) {
            path.reset();
            // Starting at the bottom-left and closing at the bottom-right turns the line into a
            // filled area.
            path.moveTo(0, h);
            for (int i = 0; i < 256; i++) {
                // Levels spread across the width, 0 at x=0 and 255 at x=w; with h=100, a count of
                // half maxCount lands at y=50.
                path.lineTo(w * i / 255f, h - h * histogram[c][i] / maxCount);
            }
            path.lineTo(w, h);
            path.close();
            paint.setColor(COLORS[c]);
            canvas.drawPath(path, paint);
        }
    }
}
