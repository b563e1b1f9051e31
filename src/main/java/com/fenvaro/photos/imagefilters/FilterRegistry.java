/*
 * Lists the six adjust filters in the order the panel shows them, each pairing a key, a title and
 * an icon with its ImageFilterAdjust subclass and a factory of ProgressFilterParams. Each factory
 * call builds new parameters, so changing one filter's slider never touches another's.
 * Info.createParams then stamps the filter's key on them.
 */
package com.fenvaro.photos.imagefilters;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ar.selfie.beauty.camera.R;
import params.ProgressFilterParams;

/**
 * The filters of the adjust panel, in the order it lists them.
 */
public final class FilterRegistry {

    /**
     * Hue's factory gets -180..180 to match its degrees of rotation. The other five filters get
     * -100..100.
     */
    public static final List<ImageFilter.Info> tuneFilters = Collections.unmodifiableList(Arrays.asList(
            new ImageFilter.Info("BRIGHTNESS", R.string.editor_tune_brightness, R.drawable.editor_ic_tune_brightness,
                    ImageFilterAdjust.Brightness.class, () -> new ProgressFilterParams(-100, 100, 0)),
            new ImageFilter.Info("CONTRAST", R.string.editor_tune_contrast, R.drawable.editor_ic_tune_contrast,
                    ImageFilterAdjust.Contrast.class, () -> new ProgressFilterParams(-100, 100, 0)),
            new ImageFilter.Info("SATURATION", R.string.editor_tune_saturation, R.drawable.editor_ic_tune_saturation,
                    ImageFilterAdjust.Saturation.class, () -> new ProgressFilterParams(-100, 100, 0)),
            new ImageFilter.Info("EXPOSURE", R.string.editor_tune_exposure, R.drawable.editor_ic_tune_exposure,
                    ImageFilterAdjust.Exposure.class, () -> new ProgressFilterParams(-100, 100, 0)),
            new ImageFilter.Info("HUE", R.string.editor_tune_hue, R.drawable.editor_ic_tune_hue,
                    ImageFilterAdjust.Hue.class, () -> new ProgressFilterParams(-180, 180, 0)),
            new ImageFilter.Info("TEMPERATURE", R.string.editor_tune_temperature, R.drawable.editor_ic_tune_temperature,
                    ImageFilterAdjust.Temperature.class, () -> new ProgressFilterParams(-100, 100, 0))));

    /**
     * Only static state, so no instances are made.
     */
    private FilterRegistry() {
    }
}
