package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import app.filter.FilterParams;

/**
 * Rosy cheeks: skin-coloured pixels are moved towards a rose tone, by strength × 6 % each step
 * (at most 60 %). Pixels that are not skin-coloured are left alone; strength 0 or less changes
 * nothing.
 */
public class ImageFilterRosy extends ImageFilter {
    public static final int ROSE = 0xFFFF8C9E;

    public static class Params extends FilterParams {
        {
            filterKey = "ROSY";
        }

        public int level;
        public float strength;
    }

    @Override
    public Bitmap apply(Bitmap src, FilterParams params) {
        Params p = (Params) params;
        if (p.strength <= 0) {
            return copyOf(src);
        }
        float t = Math.min(0.6f, p.strength * 0.06f);
        int[] pixels = pixelsOf(src);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            if (isSkin((c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF)) {
                pixels[i] = mix(ROSE, c, t);
            }
        }
        return bitmapOf(pixels, src.getWidth(), src.getHeight());
    }

    /** The usual RGB rule for skin under daylight. */
    public static boolean isSkin(int r, int g, int b) {
        return r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15 && Math.abs(r - g) > 15;
    }
}
