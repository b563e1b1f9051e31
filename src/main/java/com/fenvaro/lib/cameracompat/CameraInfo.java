package com.fenvaro.lib.cameracompat;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings a proxy applies to the open camera with sendRequest: sizes, format, focus,
 * metering, flash and exposure compensation.
 */
public class CameraInfo {
    public int format;
    public SizeUtils previewSize;
    public SizeUtils captureSize;
    public CameraCapabilities.FocusMode focusMode;
    public CameraCapabilities.FlashMode flashMode;
    public int exposureCompensation;
    public final List<Camera.Area> focusAreas = new ArrayList<>();
    public final List<Camera.Area> meteringAreas = new ArrayList<>();

    public void setPreviewSize(SizeUtils size) {
        previewSize = size;
    }

    public void setCaptureSize(SizeUtils size) {
        captureSize = size;
    }

    /** Back to no sizes and no areas; the focus, flash and exposure choices are kept. */
    public void reset() {
        previewSize = null;
        captureSize = null;
        focusAreas.clear();
        meteringAreas.clear();
    }
}
