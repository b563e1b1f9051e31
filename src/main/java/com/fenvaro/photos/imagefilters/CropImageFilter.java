package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import app.editor.model.AlignType;
import app.editor.model.FlipMode;
import app.filter.FilterParams;

/**
 * Crop, straighten, flip and stretch. The picture is flipped, turned by angle degrees about its
 * centre and enlarged just enough that no empty corner shows, stretched by stretchX / stretchY
 * per cent, and then cut to cropRect, which is given in the same space as viewRect (the picture
 * as shown).
 */
public class CropImageFilter extends ImageFilter {

    /** The crop state that the crop panel edits. */
    public static class CutoutFilter extends FilterParams {
        {
            filterKey = "CROP";
        }

        public float angle;
        public FlipMode flipMode = FlipMode.NONE;
        public AlignType alignType = AlignType.ZERO;
        public int stretchX;
        public int stretchY;
        public float offsetX;
        public float offsetY;
        /** The picture as shown, after the transform. */
        public final RectF viewRect = new RectF();
        /** The part of viewRect that is kept. */
        public final RectF cropRect = new RectF();
        /** viewRect before any change (what reset goes back to). */
        public final RectF initRect = new RectF();

        public CutoutFilter() {
        }

        public CutoutFilter(CutoutFilter other) {
            angle = other.angle;
            flipMode = other.flipMode;
            alignType = other.alignType;
            stretchX = other.stretchX;
            stretchY = other.stretchY;
            offsetX = other.offsetX;
            offsetY = other.offsetY;
            viewRect.set(other.viewRect);
            cropRect.set(other.cropRect);
            initRect.set(other.initRect);
            filterKey = other.filterKey;
        }

        /** True when the filter leaves the picture as it is. */
        public boolean isIdentity() {
            return angle == 0 && flipMode == FlipMode.NONE && stretchX == 0 && stretchY == 0
                    && (cropRect.isEmpty() || cropRect.equals(viewRect));
        }

        /**
         * The transform of a w × h picture about its centre: flip, turn, enlarge to cover, then
         * stretch.
         */
        public Matrix getMatrix(float w, float h) {
            Matrix m = new Matrix();
            float cx = w / 2f;
            float cy = h / 2f;
            boolean flipH = flipMode == FlipMode.HORIZONTAL || flipMode == FlipMode.BOTH;
            boolean flipV = flipMode == FlipMode.VERTICAL || flipMode == FlipMode.BOTH;
            m.postScale(flipH ? -1 : 1, flipV ? -1 : 1, cx, cy);
            m.postRotate(angle, cx, cy);
            double a = Math.toRadians(Math.abs(angle));
            float cover = (float) Math.max((w * Math.cos(a) + h * Math.sin(a)) / w, (w * Math.sin(a) + h * Math.cos(a)) / h);
            m.postScale(cover * (1 + stretchX / 100f), cover * (1 + stretchY / 100f), cx, cy);
            return m;
        }
    }

    @Override
    public Bitmap apply(Bitmap src, FilterParams params) {
        CutoutFilter p = (CutoutFilter) params;
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap turned = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(turned).drawBitmap(src, p.getMatrix(w, h), new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        if (p.viewRect.isEmpty() || p.cropRect.isEmpty()) {
            return turned;
        }
        RectF view = p.viewRect;
        int left = clampTo(Math.round((p.cropRect.left - view.left) / view.width() * w), w - 1);
        int top = clampTo(Math.round((p.cropRect.top - view.top) / view.height() * h), h - 1);
        int right = clampTo(Math.round((p.cropRect.right - view.left) / view.width() * w), w);
        int bottom = clampTo(Math.round((p.cropRect.bottom - view.top) / view.height() * h), h);
        if (right <= left || bottom <= top) {
            return turned;
        }
        return Bitmap.createBitmap(turned, left, top, right - left, bottom - top);
    }

    public static int clampTo(int value, int max) {
        return Math.max(0, Math.min(max, value));
    }
}
