package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import com.fenvaro.photos.imagefilters.curve.CurveFilter;

import app.filter.FilterParams;

/**
 * Applies the tone curves of a CurveFilter: each channel goes through its own curve after the
 * curve for all channels.
 */
public class ImageFilterCurves extends ImageFilter {

    @Override
    public Bitmap apply(Bitmap src, FilterParams params) {
        CurveFilter p = (CurveFilter) params;
        int[] all = p.lut(0);
        int[] r = p.lut(1);
        int[] g = p.lut(2);
        int[] b = p.lut(3);
        int[] pixels = pixelsOf(src);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = (c & 0xFF000000) | (r[all[(c >> 16) & 0xFF]] << 16) | (g[all[(c >> 8) & 0xFF]] << 8) | b[all[c & 0xFF]];
        }
        return bitmapOf(pixels, src.getWidth(), src.getHeight());
    }
}
