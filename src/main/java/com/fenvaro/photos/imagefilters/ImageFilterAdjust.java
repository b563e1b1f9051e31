package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import app.filter.FilterParams;
import params.ProgressFilterParams;

/**
 * The adjust ("tunes") filters: each turns its slider value into a colour matrix. The value is
 * ProgressFilterParams.currentValue; at the default the picture is returned unchanged.
 */
public abstract class ImageFilterAdjust extends ImageFilter {

    /** The matrix for a value between the filter's minimum and maximum. */
    public abstract ColorMatrix matrix(int value);

    @Override
    public Bitmap apply(Bitmap src, FilterParams params) {
        ProgressFilterParams p = (ProgressFilterParams) params;
        if (p.currentValue == p.defaultValue) {
            return copyOf(src);
        }
        return applyMatrix(src, matrix(p.currentValue));
    }

    /** Adds value × 1.28 to each channel (-100..100). */
    public static class Brightness extends ImageFilterAdjust {
        @Override
        public ColorMatrix matrix(int value) {
            float v = value * 1.28f;
            return new ColorMatrix(new float[]{1, 0, 0, 0, v, 0, 1, 0, 0, v, 0, 0, 1, 0, v, 0, 0, 0, 1, 0});
        }
    }

    /** Scales each channel about mid-grey by 1 + value / 100 (-100..100). */
    public static class Contrast extends ImageFilterAdjust {
        @Override
        public ColorMatrix matrix(int value) {
            float s = 1 + value / 100f;
            float t = 128 * (1 - s);
            return new ColorMatrix(new float[]{s, 0, 0, 0, t, 0, s, 0, 0, t, 0, 0, s, 0, t, 0, 0, 0, 1, 0});
        }
    }

    /** Saturation 1 + value / 100 (-100 gives grey, 100 doubles it). */
    public static class Saturation extends ImageFilterAdjust {
        @Override
        public ColorMatrix matrix(int value) {
            ColorMatrix m = new ColorMatrix();
            m.setSaturation(1 + value / 100f);
            return m;
        }
    }

    /** Multiplies each channel by 2 ^ (value / 100) (-100..100: one stop down or up). */
    public static class Exposure extends ImageFilterAdjust {
        @Override
        public ColorMatrix matrix(int value) {
            float s = (float) Math.pow(2, value / 100.0);
            ColorMatrix m = new ColorMatrix();
            m.setScale(s, s, s, 1);
            return m;
        }
    }

    /** Turns the hue by value degrees (-180..180). */
    public static class Hue extends ImageFilterAdjust {
        @Override
        public ColorMatrix matrix(int value) {
            return hueMatrix(value);
        }

        /** Rotation about the grey axis that keeps luminance. */
        public static ColorMatrix hueMatrix(float degrees) {
            double a = Math.toRadians(degrees);
            float c = (float) Math.cos(a);
            float s = (float) Math.sin(a);
            float lr = 0.213f, lg = 0.715f, lb = 0.072f;
            return new ColorMatrix(new float[]{
                    lr + c * (1 - lr) + s * (-lr), lg + c * (-lg) + s * (-lg), lb + c * (-lb) + s * (1 - lb), 0, 0,
                    lr + c * (-lr) + s * 0.143f, lg + c * (1 - lg) + s * 0.140f, lb + c * (-lb) + s * (-0.283f), 0, 0,
                    lr + c * (-lr) + s * (-(1 - lr)), lg + c * (-lg) + s * lg, lb + c * (1 - lb) + s * lb, 0, 0,
                    0, 0, 0, 1, 0});
        }
    }

    /** Warms (positive) or cools (negative) the picture: red up and blue down, or the reverse. */
    public static class Temperature extends ImageFilterAdjust {
        @Override
        public ColorMatrix matrix(int value) {
            float t = value / 100f * 0.3f;
            ColorMatrix m = new ColorMatrix();
            m.setScale(1 + t, 1, 1 - t, 1);
            return m;
        }
    }
}
