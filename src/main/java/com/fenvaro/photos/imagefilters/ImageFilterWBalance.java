package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.RectF;

import app.filter.FilterParams;

/**
 * White balance. Three ways, chosen by the parameters: a picked point (pointX/pointY at or above
 * zero) is made neutral grey; gains of -1 ("auto") make the average colour of the picture grey;
 * otherwise the given channel gains, temperature and tint are applied.
 */
public class ImageFilterWBalance extends ImageFilter {

    public static class Params extends FilterParams {
        {
            filterKey = "WBALANCE";
        }

        /** -100..100: positive warms (red up, blue down). -1 together with the gains means auto. */
        public float temperature = 0;
        /** -100..100: positive adds magenta (green down). */
        public float tint = 0;
        public float redGain = 1;
        public float greenGain = 1;
        public float blueGain = 1;
        /** The picked point in pixels of the picture, or -1 for none. */
        public int pointX = -1;
        public int pointY = -1;
        public final RectF bounds = new RectF();

        public Params() {
        }

        public Params(Params other) {
            temperature = other.temperature;
            tint = other.tint;
            redGain = other.redGain;
            greenGain = other.greenGain;
            blueGain = other.blueGain;
            pointX = other.pointX;
            pointY = other.pointY;
            bounds.set(other.bounds);
            filterKey = other.filterKey;
        }

        public boolean isAuto() {
            return redGain < 0 && greenGain < 0 && blueGain < 0;
        }
    }

    @Override
    public Bitmap apply(Bitmap src, FilterParams params) {
        Params p = (Params) params;
        float[] gains;
        if (p.pointX >= 0 && p.pointY >= 0) {
            gains = neutralGains(averageAround(src, p.pointX, p.pointY, 2));
        } else if (p.isAuto()) {
            gains = neutralGains(averageAround(src, src.getWidth() / 2, src.getHeight() / 2, Math.max(src.getWidth(), src.getHeight())));
        } else {
            float warm = p.temperature / 100f * 0.3f;
            float magenta = p.tint / 100f * 0.3f;
            gains = new float[]{p.redGain * (1 + warm), p.greenGain * (1 - magenta), p.blueGain * (1 - warm)};
        }
        ColorMatrix m = new ColorMatrix();
        m.setScale(gains[0], gains[1], gains[2], 1);
        return applyMatrix(src, m);
    }

    /** Mean red, green and blue of the square of the given half-size around (x, y). */
    public static float[] averageAround(Bitmap src, int x, int y, int half) {
        int left = Math.max(0, Math.min(src.getWidth() - 1, x) - half);
        int top = Math.max(0, Math.min(src.getHeight() - 1, y) - half);
        int right = Math.min(src.getWidth() - 1, Math.min(src.getWidth() - 1, x) + half);
        int bottom = Math.min(src.getHeight() - 1, Math.min(src.getHeight() - 1, y) + half);
        double r = 0, g = 0, b = 0;
        int n = 0;
        for (int j = top; j <= bottom; j++) {
            for (int i = left; i <= right; i++) {
                int c = src.getPixel(i, j);
                r += Color.red(c);
                g += Color.green(c);
                b += Color.blue(c);
                n++;
            }
        }
        return new float[]{(float) (r / n), (float) (g / n), (float) (b / n)};
    }

    /** Gains that turn the given colour into the grey of its mean; a black colour gives 1s. */
    public static float[] neutralGains(float[] rgb) {
        float grey = (rgb[0] + rgb[1] + rgb[2]) / 3f;
        float[] gains = new float[3];
        for (int i = 0; i < 3; i++) {
            gains[i] = rgb[i] < 1 ? 1 : grey / rgb[i];
        }
        return gains;
    }
}
