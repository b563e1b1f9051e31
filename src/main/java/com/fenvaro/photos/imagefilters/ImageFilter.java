package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import app.filter.FilterParams;

/**
 * One image operation of the editor. Each filter takes the picture and the parameters the panels
 * build and returns a new picture; the source bitmap is never changed. Filters are created from
 * their class (the panels hand over pairs of filter class and parameters), so each one has a
 * public no-argument constructor.
 */
public abstract class ImageFilter {

    /** Returns a new bitmap with this filter applied to src as params say. */
    public abstract Bitmap apply(Bitmap src, FilterParams params);

    /** Creates the filter of the given class. */
    public static ImageFilter newInstance(Class<? extends ImageFilter> filterClass) {
        try {
            return filterClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create filter " + filterClass.getName(), e);
        }
    }

    /** A mutable ARGB_8888 copy of src. */
    public static Bitmap copyOf(Bitmap src) {
        return src.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** A copy of src drawn through the colour matrix. */
    public static Bitmap applyMatrix(Bitmap src, ColorMatrix matrix) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    public static int[] pixelsOf(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    public static Bitmap bitmapOf(int[] pixels, int width, int height) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    public static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    /** Mixes a over b: t = 0 gives b, t = 1 gives a, channel by channel (alpha from b). */
    public static int mix(int a, int b, float t) {
        int r = Math.round(((a >> 16) & 0xFF) * t + ((b >> 16) & 0xFF) * (1 - t));
        int g = Math.round(((a >> 8) & 0xFF) * t + ((b >> 8) & 0xFF) * (1 - t));
        int bl = Math.round((a & 0xFF) * t + (b & 0xFF) * (1 - t));
        return (b & 0xFF000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(bl);
    }

    /**
     * Box blur of the given radius (three passes come close to a Gaussian), on a copy of the
     * pixels; a radius below 1 returns a copy.
     */
    public static int[] blur(int[] pixels, int width, int height, int radius) {
        int[] out = pixels.clone();
        if (radius < 1) {
            return out;
        }
        int[] tmp = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            boxPass(out, tmp, width, height, radius, true);
            boxPass(tmp, out, width, height, radius, false);
        }
        return out;
    }

    public static void boxPass(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = in[index(line, Math.max(0, Math.min(length - 1, i)), width, horizontal)];
                a += c >>> 24;
                r += (c >> 16) & 0xFF;
                g += (c >> 8) & 0xFF;
                b += c & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, width, horizontal)] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int c0 = in[index(line, Math.max(0, i - radius), width, horizontal)];
                int c1 = in[index(line, Math.min(length - 1, i + radius + 1), width, horizontal)];
                a += (c1 >>> 24) - (c0 >>> 24);
                r += ((c1 >> 16) & 0xFF) - ((c0 >> 16) & 0xFF);
                g += ((c1 >> 8) & 0xFF) - ((c0 >> 8) & 0xFF);
                b += (c1 & 0xFF) - (c0 & 0xFF);
            }
        }
    }

    public static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }

    /**
     * Describes a filter for the panels: its key, its title and icon, its class, and the
     * parameters it starts from.
     */
    public static class Info {
        public final String key;
        public final int titleRes;
        public final int iconRes;
        public final Class<? extends ImageFilter> filterClass;
        public final ParamsFactory factory;

        public Info(String key, int titleRes, int iconRes, Class<? extends ImageFilter> filterClass, ParamsFactory factory) {
            this.key = key;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.filterClass = filterClass;
            this.factory = factory;
        }

        public String getKey() {
            return key;
        }

        public int getTitle() {
            return titleRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public Class<? extends ImageFilter> getFilterClass() {
            return filterClass;
        }

        /** New parameters at the filter's default, for the panel to change. */
        public FilterParams createParams() {
            FilterParams params = factory == null ? null : factory.create();
            if (params != null) {
                params.filterKey = key;
            }
            return params;
        }

        /** The parameters the filter starts from (a fresh copy each call). */
        public FilterParams getDefaultParams() {
            return createParams();
        }
    }

    /** Makes a filter's default parameters. */
    public interface ParamsFactory {
        FilterParams create();
    }
}
