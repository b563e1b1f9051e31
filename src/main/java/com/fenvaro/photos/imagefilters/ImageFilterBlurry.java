package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import app.editor.model.StrokeItem;
import app.filter.FilterParams;

/**
 * Blur for smoothing and for the hand-painted focus. The blur radius is the larger of level and
 * radius, in pixels of a picture whose shorter side is 1000 (so it scales with the picture).
 * Only the area of the painted strokes (in picture pixels) is blurred, none without strokes, or
 * with blurEnabled (the focus panel's reverse) everything but the strokes. With whole (the skin
 * panel's Auto) the whole picture is smoothed, where it is flat, keeping edges. Strength 0..100
 * mixes the blur in. The full blurred picture is left in resultBitmap for the editor's live preview.
 */
public class ImageFilterBlurry extends ImageFilter {

    public static class Params extends FilterParams {
        {
            filterKey = "BLURRY";
        }

        public int level;
        public int intensity;
        public int radius;
        public int progress;
        public float strength = 100;
        public boolean blurFlag;
        public boolean blurEnabled;
        public boolean whole;
        public boolean changed;
        public boolean resultChanged;
        public Bitmap resultBitmap;
        public final List<StrokeItem> strokes = new ArrayList<>();
    }

    @Override
    public Bitmap apply(Bitmap src, FilterParams params) {
        Params p = (Params) params;
        int w = src.getWidth();
        int h = src.getHeight();
        int level = Math.max(p.level, p.radius);
        if (level <= 0) {
            return copyOf(src);
        }
        int r = Math.max(1, Math.round(level * Math.min(w, h) / 1000f));
        int[] pixels = pixelsOf(src);
        int[] blurred = blur(pixels, w, h, r);
        p.resultBitmap = bitmapOf(blurred, w, h);
        p.resultChanged = true;
        int[] out = new int[pixels.length];
        float strength = Math.max(0, Math.min(100, p.strength)) / 100f;
        if (!p.whole) {
            Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
            Canvas canvas = new Canvas(mask);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(Color.BLACK);
            for (StrokeItem stroke : p.strokes) {
                paint.setStrokeWidth(stroke.getSize());
                canvas.drawPath(stroke.getLinePath(), paint);
            }
            int[] alpha = new int[pixels.length];
            mask.copy(Bitmap.Config.ARGB_8888, false).getPixels(alpha, 0, w, 0, 0, w, h);
            for (int i = 0; i < pixels.length; i++) {
                float t = (alpha[i] >>> 24) / 255f;
                out[i] = mix(blurred[i], pixels[i], (p.blurEnabled ? 1 - t : t) * strength);
            }
        } else {
            for (int i = 0; i < pixels.length; i++) {
                int a = pixels[i];
                int b = blurred[i];
                int diff = Math.abs(((a >> 16) & 0xFF) - ((b >> 16) & 0xFF)) + Math.abs(((a >> 8) & 0xFF) - ((b >> 8) & 0xFF))
                        + Math.abs((a & 0xFF) - (b & 0xFF));
                float flat = Math.max(0, 1 - diff / 120f);
                out[i] = mix(b, a, strength * flat);
            }
        }
        return bitmapOf(out, w, h);
    }
}
