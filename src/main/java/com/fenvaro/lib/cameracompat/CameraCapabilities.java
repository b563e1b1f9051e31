/*
 * Holds what one camera can do: plain lists, an EnumSet of features, and the exposure and zoom
 * limits, with enums shared by both camera back ends. The lists are final and start empty. A
 * filler adds to them in place, and callers query them through isSupported, supportsFocusMode or
 * the flag word.
 */
package com.fenvaro.lib.cameracompat;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * What one camera supports: sizes, formats, modes and features. Camera2Capabilities fills it from
 * CameraCharacteristics, Camera1Proxy from Camera.Parameters.
 */
public class CameraCapabilities {

    public enum FlashMode {NO_FLASH, AUTO, OFF, ON, TORCH, RED_EYE}

    public enum FocusMode {AUTO, CONTINUOUS_PICTURE, CONTINUOUS_VIDEO, EXTENDED_DOF, FIXED, INFINITY, MACRO, MANUAL}

    public enum SceneMode {
        NO_SCENE_MODE, AUTO, ACTION, BARCODE, BEACH, CANDLELIGHT, FIREWORKS, HDR, LANDSCAPE, NIGHT,
        NIGHT_PORTRAIT, PARTY, PORTRAIT, SNOW, SPORTS, STEADYPHOTO, SUNSET, THEATRE
    }

    public enum WhiteBalance {AUTO, CLOUDY_DAYLIGHT, DAYLIGHT, FLUORESCENT, INCANDESCENT, SHADE, TWILIGHT, WARM_FLUORESCENT}

    public enum IsoValue {AUTO, ISO100, ISO200, ISO400, ISO800, ISO1600, ISO3200, ISO6400, ISO12800, ISO25600}

    public enum CapabilityFeature {
        APERTURE, AUTO_EXPOSURE_LOCK, AUTO_WHITE_BALANCE_LOCK, EXPOSURE_TIME, FOCUS_AREA, ISO, LONG_SHOT,
        METERING_AREA, VIDEO_SNAPSHOT, ZOOM, ZSL_POST_PROCESS
    }

    /** Builds the empty lists a subclass then fills. */
    public static class CapabilitiesBuilder {
    }

    public final ArrayList<int[]> supportedPreviewFpsRange = new ArrayList<>();
    public final ArrayList<SizeUtils> supportedPreviewSizes = new ArrayList<>();
    public final ArrayList<Integer> supportedPreviewFormats = new ArrayList<>();
    public final ArrayList<SizeUtils> supportedVideoSizes = new ArrayList<>();
    public final ArrayList<SizeUtils> supportedPhotoSizes = new ArrayList<>();
    public final ArrayList<Integer> supportedPhotoFormats = new ArrayList<>();
    public final ArrayList<SceneMode> supportedSceneModes = new ArrayList<>();
    public final ArrayList<FlashMode> supportedFlashModes = new ArrayList<>();
    public final ArrayList<FocusMode> supportedFocusModes = new ArrayList<>();
    public final ArrayList<WhiteBalance> supportedWhiteBalances = new ArrayList<>();
    public final ArrayList<IsoValue> supportedIsoValues = new ArrayList<>();
    public final EnumSet<CapabilityFeature> supportedFeatures = EnumSet.noneOf(CapabilityFeature.class);
    public int minExposureCompensation;
    public int maxExposureCompensation;
    public int maxNumOfMeteringArea;
    /**
     * Stays 1.0 unless a filler sets a larger ratio.
     */
    public float maxZoomRatio = 1.0f;

    public CameraCapabilities(CapabilitiesBuilder builder) {
    }

    /**
     * These are plain lookups on the set and the list, so an instance that nothing has filled
     * reports no support.
     */
    public final boolean isSupported(CapabilityFeature feature) {
        return supportedFeatures.contains(feature);
    }

    public final boolean supportsFocusMode(FocusMode mode) {
        return supportedFocusModes.contains(mode);
    }

    /** The supported features as a bit set, one bit per CapabilityFeature ordinal. */
    public final int getCapabilityFlags() {
        // Bit n is set for the feature with ordinal n, so reordering the enum changes the word.
        // Example: FOCUS_AREA (ordinal 4) and ZOOM (ordinal 9) give 16 + 512 = 528. The eleven
        // features fit well inside an int.
        int flags = 0;
        for (CapabilityFeature feature : supportedFeatures) {
            flags |= 1 << feature.ordinal();
        }
        return flags;
    }
}
