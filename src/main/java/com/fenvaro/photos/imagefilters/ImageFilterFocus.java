package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import app.editor.model.FlipMode;
import app.filter.FilterParams;

/**
 * Focus: the picture stays sharp inside a circle (shape 0) or a band through the centre (shape 1,
 * rising by slope), and is blurred outside it, fading over half a radius. Centre and radius are in
 * pixels of the picture; without them the centre of the picture and a fifth of its shorter side
 * are used. Strength 0..100 sets how strong the blur is; 0 leaves the picture as it is.
 */
public class ImageFilterFocus extends ImageFilter {

    public static class Params extends FilterParams {
        {
            filterKey = "FOCUS";
        }

        public int shape;
        public float strength = 50;
        public float centerX = -1;
        public float centerY = -1;
        public float radius;
        public float slope;
        public float scale = 1;
        public int progress;
        public float intensity;
        public FlipMode flipMode = FlipMode.NONE;

        public Params() {
        }

        public Params(Params other) {
            shape = other.shape;
            strength = other.strength;
            centerX = other.centerX;
            centerY = other.centerY;
            radius = other.radius;
            slope = other.slope;
            scale = other.scale;
            progress = other.progress;
            intensity = other.intensity;
            flipMode = other.flipMode;
            filterKey = other.filterKey;
        }
    }

    @Override
    public Bitmap apply(Bitmap src, FilterParams params) {
        Params p = (Params) params;
        if (p.strength <= 0) {
            return copyOf(src);
        }
        int w = src.getWidth();
        int h = src.getHeight();
        float cx = p.centerX >= 0 ? p.centerX : w / 2f;
        float cy = p.centerY >= 0 ? p.centerY : h / 2f;
        float radius = p.radius > 0 ? p.radius : Math.min(w, h) / 5f;
        float fade = radius / 2f;
        int r = Math.max(1, Math.round(Math.min(100, p.strength) / 100f * Math.min(w, h) / 40f));
        int[] pixels = pixelsOf(src);
        int[] blurred = blur(pixels, w, h, r);
        double norm = Math.sqrt(1 + p.slope * p.slope);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double d;
                if (p.shape == 1) {
                    d = Math.abs((y - cy) - p.slope * (x - cx)) / norm;
                } else {
                    d = Math.hypot(x - cx, y - cy);
                }
                float t = (float) Math.max(0, Math.min(1, (d - radius) / fade));
                int i = y * w + x;
                pixels[i] = mix(blurred[i], pixels[i], t);
            }
        }
        return bitmapOf(pixels, w, h);
    }
}
