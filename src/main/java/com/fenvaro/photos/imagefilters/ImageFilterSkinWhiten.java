package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import app.filter.FilterParams;

/**
 * Whitens skin by lifting mid and dark tones with a log curve, v' = log(1 + v (b - 1)) / log(b)
 * on 0..1, where b = 1 + strength / 5. Strength 0 leaves the picture as it is.
 */
public class ImageFilterSkinWhiten extends ImageFilter {

    public static class Params extends FilterParams {
        {
            filterKey = "SKIN_WHITEN";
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
        double beta = 1 + p.strength / 5.0;
        int[] curve = new int[256];
        for (int v = 0; v < 256; v++) {
            curve[v] = clamp((int) Math.round(255 * Math.log(1 + v / 255.0 * (beta - 1)) / Math.log(beta)));
        }
        int[] pixels = pixelsOf(src);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = (c & 0xFF000000) | (curve[(c >> 16) & 0xFF] << 16) | (curve[(c >> 8) & 0xFF] << 8) | curve[c & 0xFF];
        }
        return bitmapOf(pixels, src.getWidth(), src.getHeight());
    }
}
