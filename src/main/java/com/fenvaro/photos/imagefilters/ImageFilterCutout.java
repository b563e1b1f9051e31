package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import app.filter.FilterParams;

/**
 * Cutout: keeps the picture where the mask is cleared (the strokes, shapes and lasso that
 * CutoutElement.renderMaskedBitmap clears) and makes it transparent elsewhere. The mask (of any
 * size) is stretched over the picture. Without a cutout the picture is returned as it is. The
 * result is also left in resultBitmap.
 */
public class ImageFilterCutout extends ImageFilter {

    /** The cutout drawn in the editor: its strokes, the mask they make, and the result. */
    public static class CutoutParams extends FilterParams {
        {
            filterKey = "CUTOUT";
        }

        public boolean hasCutout;
        public int type;
        public final List<Object> paths = new ArrayList<>();
        public Bitmap maskBitmap;
        public Bitmap strokeBitmap;
        public Bitmap resultBitmap;
    }

    @Override
    public Bitmap apply(Bitmap src, FilterParams params) {
        CutoutParams p = (CutoutParams) params;
        Bitmap out = copyOf(src);
        if (p.hasCutout && p.maskBitmap != null && !p.maskBitmap.isRecycled()) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            new Canvas(out).drawBitmap(p.maskBitmap, null, new Rect(0, 0, out.getWidth(), out.getHeight()), paint);
        }
        p.resultBitmap = out;
        return out;
    }
}
