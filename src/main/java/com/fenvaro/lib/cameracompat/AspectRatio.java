/*
 * Classifies a width-to-height ratio into a named bucket. It scans the constants in declaration
 * order and returns the first whose half-open range holds the ratio, so where ranges overlap the
 * earlier constant wins. The full-screen bucket is computed once from the real display size and
 * kept in a static field.
 */
package com.fenvaro.lib.cameracompat;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import ar.selfie.beauty.camera.R;

public enum AspectRatio {

    EighteenFiveNine(2.05d, 2.06d, R.string.cam_compat_aspectratio_1859),
    EighteenNine(1.95d, 2.05d, R.string.cam_compat_aspectratio_189),
    FourThree(1.27d, 1.42d, R.string.cam_compat_aspectratio_43),
    ThreeTwo(1.42d, 1.55d, R.string.cam_compat_aspectratio_32),
    SixteenTen(1.55d, 1.63d, R.string.cam_compat_aspectratio_1610),
    SixteenNine(1.73d, 1.81d, R.string.cam_compat_aspectratio_169),
    FiveThree(1.63d, 1.73d, R.string.cam_compat_aspectratio_53),
    OneOne(0.95d, 1.05d, R.string.cam_compat_aspectratio_11),
    Wide(2.06d, Float.MAX_VALUE, R.string.cam_compat_aspectratio_wide),
    /**
     * Other overlaps OneOne, but OneOne is declared first, so 1.0 maps to OneOne and 0.5 to Other;
     * its title id of 0 makes getTitle return null.
     */
    Other(Float.MIN_VALUE, 1.27d, 0);

    public final double min;
    public final double max;
    public final int resTitleId;
    public static AspectRatio fullScreenRatio;

    AspectRatio(double min, double max, int resTitleId) {
        // inclusive
        this.min = min;
        // exclusive
        this.max = max;
        this.resTitleId = resTitleId;
    }

    public static AspectRatio of(int x, int y) {
        // Double division means a y of 0 gives infinity or NaN, which no range holds, so the
        // result is null. Example: 1920 and 1080 give 1.777, which falls in SixteenNine.
        final double ratio = (double) x / y;
        for (AspectRatio ar : AspectRatio.values())
            if (ar.contains(ratio))
                return ar;
        return null;
    }

    public static AspectRatio of(String aspectRatio) {
        // Only a lowercase x after at least one character counts: "1920x1080" splits at index 4,
        // while "x1080" and "1920X1080" return null.
        final int index = aspectRatio.indexOf('x');
        if (index > 0) {
            final String width = aspectRatio.substring(0, index);
            final String height = aspectRatio.substring(index + 1);
            return of(Integer.parseInt(width), Integer.parseInt(height));
        }
        return null;
    }

    public static AspectRatio findFullScreenAspectRatio(Context context) {
        if (fullScreenRatio == null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            if (wm != null) {
                wm.getDefaultDisplay().getRealMetrics(metrics);
                // Height is passed first, so a 1080 by 2400 portrait screen gives 2.22, which is
                // Wide. A null result is not cached, so the next call tries again.
                fullScreenRatio = of(metrics.heightPixels, metrics.widthPixels);
            }
        }
        return fullScreenRatio;
    }

    public boolean contains(double ratio) {
        return ratio >= min && ratio < max;
    }

    public String getTitle(Context context) {
        if (context != null && resTitleId > 0) return context.getString(resTitleId);
        return null;
    }
}
