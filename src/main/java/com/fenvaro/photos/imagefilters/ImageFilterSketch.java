/*
 * Grey and its negative are built in one pass, and the negative is blurred. Each grey value is
 * then colour-dodged by the blurred negative. Flat areas turn near white because grey and the
 * blurred negative sum to about 255.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import app.filter.FilterParams;

/**
 * Pencil sketch: the grey picture colour-dodged with its blurred negative, so that only edges stay
 * dark. Coloured keeps the picture's colours under the pencil shading. Strength 0..100 mixes the
 * sketch over the original.
 */
public class ImageFilterSketch extends ImageFilter {

    public static class Params extends FilterParams {
        {
            filterKey = "SKETCH";
        }

        public float strength = 100;
        public boolean colored;
    }

    @Override
    public Bitmap apply(Bitmap src, FilterParams params) {
        Params p = (Params) params;
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = pixelsOf(src);
        int[] negative = new int[pixels.length];
        int[] grey = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            grey[i] = (((c >> 16) & 0xFF) * 299 + ((c >> 8) & 0xFF) * 587 + (c & 0xFF) * 114) / 1000;
            int n = 255 - grey[i];
            negative[i] = 0xFF000000 | (n << 16) | (n << 8) | n;
        }
        // The radius is at least 2, otherwise a sixtieth of the shorter side: 1200 px gives 20.
        int[] blurred = blur(negative, w, h, Math.max(2, Math.min(w, h) / 60));
        float t = Math.max(0, Math.min(100, p.strength)) / 100f;
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int b = blurred[i] & 0xFF;
            // When b is 255 the divisor would be zero, so the result is 255. For example grey 100
            // with b 150 gives 100 × 255 / 105 = 242.
            int dodge = b >= 255 ? 255 : Math.min(255, grey[i] * 255 / (255 - b));
            int c = pixels[i];
            int sketch;
            if (p.colored) {
                // Each channel is scaled by dodge / 255, so dark edges darken the colour.
                sketch = (c & 0xFF000000) | (clamp(((c >> 16) & 0xFF) * dodge / 255) << 16)
                        | (clamp(((c >> 8) & 0xFF) * dodge / 255) << 8) | clamp((c & 0xFF) * dodge / 255);
            } else {
                sketch = (c & 0xFF000000) | (dodge << 16) | (dodge << 8) | dodge;
            }
            // Strength 0 returns the original pixel.
            out[i] = mix(sketch, c, t);
        }
        return bitmapOf(out, w, h);
    }
}
