package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import app.editor.model.FlipMode;
import app.filter.FilterParams;

/**
 * Dual exposure: a second picture is laid over the first with one of seven blends (0 normal,
 * 1 screen, 2 lighten, 3 darken, 4 overlay, 5 add, 6 multiply), at alpha. It fills rect, turned
 * by rotation degrees about its centre; rect is in view space and matrix maps the picture to the
 * view (no matrix: rect is in picture pixels; empty rect: the whole picture). Erased parts of the
 * second picture (transparent pixels) let the first show through.
 */
public class ExposureFilter extends ImageFilter {
    public static final PorterDuff.Mode[] BLENDS = {null, PorterDuff.Mode.SCREEN, PorterDuff.Mode.LIGHTEN,
            PorterDuff.Mode.DARKEN, PorterDuff.Mode.OVERLAY, PorterDuff.Mode.ADD, PorterDuff.Mode.MULTIPLY};

    public static class ExposureParams extends FilterParams {
        {
            filterKey = "EXPOSURE";
        }

        public Bitmap bitmap;
        public int blendMode;
        /** 0..255. */
        public int alpha = 204;
        /** The second photo's file. */
        public String path;
        public final RectF rect = new RectF();
        public int viewWidth;
        public int viewHeight;
        public int bitmapWidth;
        public int bitmapHeight;
        public float rotation;
        public float offsetX;
        public float offsetY;
        public FlipMode mirror = FlipMode.NONE;
        public int strength;
        public float zoomOffset;
        public float scaleX = 1;
        public float scaleY = 1;
        public float cutoutOffsetX;
        public float cutoutOffsetY;
        public Matrix matrix;

        public ExposureParams() {
        }

        public ExposureParams(ExposureParams other) {
            bitmap = other.bitmap;
            blendMode = other.blendMode;
            alpha = other.alpha;
            path = other.path;
            rect.set(other.rect);
            viewWidth = other.viewWidth;
            viewHeight = other.viewHeight;
            bitmapWidth = other.bitmapWidth;
            bitmapHeight = other.bitmapHeight;
            rotation = other.rotation;
            offsetX = other.offsetX;
            offsetY = other.offsetY;
            mirror = other.mirror;
            strength = other.strength;
            zoomOffset = other.zoomOffset;
            scaleX = other.scaleX;
            scaleY = other.scaleY;
            cutoutOffsetX = other.cutoutOffsetX;
            cutoutOffsetY = other.cutoutOffsetY;
            matrix = other.matrix == null ? null : new Matrix(other.matrix);
            filterKey = other.filterKey;
        }
    }

    @Override
    public Bitmap apply(Bitmap src, FilterParams params) {
        ExposureParams p = (ExposureParams) params;
        Bitmap out = copyOf(src);
        if (p.bitmap == null || p.bitmap.isRecycled()) {
            return out;
        }
        RectF target = new RectF(p.rect);
        if (target.isEmpty()) {
            target.set(0, 0, out.getWidth(), out.getHeight());
        } else if (p.matrix != null) {
            Matrix toPicture = new Matrix();
            if (p.matrix.invert(toPicture)) {
                toPicture.mapRect(target);
            }
        }
        Matrix place = new Matrix();
        place.setRectToRect(new RectF(0, 0, p.bitmap.getWidth(), p.bitmap.getHeight()), target, Matrix.ScaleToFit.FILL);
        place.postRotate(p.rotation, target.centerX(), target.centerY());
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(Math.max(0, Math.min(255, p.alpha)));
        PorterDuff.Mode mode = BLENDS[Math.max(0, Math.min(BLENDS.length - 1, p.blendMode))];
        if (mode != null) {
            paint.setXfermode(new PorterDuffXfermode(mode));
        }
        new Canvas(out).drawBitmap(p.bitmap, place, paint);
        return out;
    }
}
