/*
 * Works pixel by pixel from one snapshot of the source, writing into a separate array so that
 * neighbour lookups always read original colours.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import app.filter.FilterParams;

/**
 * Poster-like art styles: 1 posterizes to four levels a channel, 2 posterizes and inks the edges
 * black (cartoon), 3 turns the picture into a grey relief (emboss). Strength 0..100 mixes the
 * style over the original.
 */
public class ImageFilterArt extends ImageFilter {

    /**
     * The "ART" key set here is replaced by the catalogue key (ART_3..ART_5) when these parameters
     * come from Info.createParams.
     */
    public static class Params extends FilterParams {
        {
            filterKey = "ART";
        }

        public float strength = 100;
        public int style = 1;
    }

    @Override
    public Bitmap apply(Bitmap src, FilterParams params) {
        Params p = (Params) params;
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = pixelsOf(src);
        int[] out = new int[pixels.length];
        // Strength is clamped, then scaled to 0..1: 150 gives 1, and -5 gives 0, which leaves the
        // original.
        float t = Math.max(0, Math.min(100, p.strength)) / 100f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                int c = pixels[i];
                int styled;
                if (p.style == 3) {
                    // Compares with the upper-left neighbour, clamped at the borders, so pixel
                    // (0,0) compares with itself and comes out mid-grey.
                    int d = luma(pixels[i]) - luma(pixels[Math.max(0, y - 1) * w + Math.max(0, x - 1)]);
                    // A luma step of 20 gives 128 + 40 = 168.
                    int v = clamp(128 + 2 * d);
                    styled = (c & 0xFF000000) | (v << 16) | (v << 8) | v;
                } else {
                    styled = (c & 0xFF000000) | (posterize((c >> 16) & 0xFF) << 16)
                            | (posterize((c >> 8) & 0xFF) << 8) | posterize(c & 0xFF);
                    if (p.style == 2) {
                        // Central luma differences, clamped at the edges.
                        int gx = luma(pixels[y * w + Math.min(w - 1, x + 1)]) - luma(pixels[y * w + Math.max(0, x - 1)]);
                        int gy = luma(pixels[Math.min(h - 1, y + 1) * w + x]) - luma(pixels[Math.max(0, y - 1) * w + x]);
                        // For example gx 40 and gy -30 give 70, which is above 64, so the pixel is
                        // inked black and keeps its alpha.
                        if (Math.abs(gx) + Math.abs(gy) > 64) {
                            styled = c & 0xFF000000;
                        }
                    }
                }
                // t = 0 returns c unchanged.
                out[i] = mix(styled, c, t);
            }
        }
        return bitmapOf(out, w, h);
    }

    public static int luma(int c) {
        // Integer weights summing to 1000 keep the result within 0..255.
        return (((c >> 16) & 0xFF) * 299 + ((c >> 8) & 0xFF) * 587 + (c & 0xFF) * 114) / 1000;
    }

    /** Four levels: 0, 85, 170, 255. */
    public static int posterize(int v) {
        // For example 100 / 64 = 1 gives 85, and 200 / 64 = 3 gives 255.
        return Math.min(3, v / 64) * 85;
    }
}
