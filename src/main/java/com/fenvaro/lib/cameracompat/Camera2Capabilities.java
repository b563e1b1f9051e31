package com.fenvaro.lib.cameracompat;

import android.annotation.TargetApi;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.util.Log;
import android.util.Range;
import android.util.Rational;
import android.util.SizeF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Translates CameraCharacteristics into the shared capability lists and feature flags. Keys that
 * are unboxed or iterated without a null check must be present, or the constructor throws.
 */
@TargetApi(21)
public class Camera2Capabilities extends CameraCapabilities {
    public final int hardwareLevel;
    public final ArrayList<Integer> reprocessFormats = new ArrayList<>();

    public Camera2Capabilities(CameraCharacteristics characteristics) {
        super(new CapabilitiesBuilder());

        // Unboxed directly; the level also decides VIDEO_SNAPSHOT near the end.
        this.hardwareLevel = ((Integer) characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)).intValue();
        List<CaptureRequest.Key<?>> availCaptureRequestKeys = characteristics.getAvailableCaptureRequestKeys();
        StreamConfigurationMap configMap = (StreamConfigurationMap) characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

        // Each fps range becomes a two-element {lower, upper} array, e.g. [15, 30] gives {15, 30}.
        Range<Integer>[] fpsRanges = (Range[]) characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        for (Range<Integer> range : fpsRanges) {
            this.supportedPreviewFpsRange.add(new int[]{range.getLower().intValue(), range.getUpper().intValue()});
        }

        this.supportedPreviewSizes.addAll(SizeUtils.convertSizes(Arrays.asList(configMap.getOutputSizes(SurfaceTexture.class))));
        
        for (int format : configMap.getOutputFormats()) {
            this.supportedPreviewFormats.add(Integer.valueOf(format));
        }

        this.supportedVideoSizes.addAll(SizeUtils.convertSizes(Arrays.asList(configMap.getOutputSizes(MediaRecorder.class))));
        this.supportedPhotoSizes.addAll(SizeUtils.convertSizes(Arrays.asList(configMap.getOutputSizes(ImageFormat.JPEG))));

        // Copies the formats gathered just above, so it must stay after that loop.
        this.supportedPhotoFormats.addAll(this.supportedPreviewFormats);
        
        // Scene, AF and AWB codes with no mapping come back null and are skipped; a missing key
        // leaves that list empty.
        int[] rawScenes = (int[]) characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES);
        if (rawScenes != null) {
            boolean hasAuto = false;
            for (int sceneId : rawScenes) {
                CameraCapabilities.SceneMode scene = Camera2Capabilities.toSceneMode(sceneId);
                if (scene != null) {
                    if (scene == CameraCapabilities.SceneMode.AUTO) {
                        hasAuto = true;
                    }
                    this.supportedSceneModes.add(scene);
                }
            }

            // AUTO goes first only when some other scene mapped and AUTO itself wasn't reported;
            // an empty list stays empty.
            if (!hasAuto && this.supportedSceneModes.size() > 0) {
                this.supportedSceneModes.add(0, CameraCapabilities.SceneMode.AUTO);
            }

        }
        
        // OFF is always offered, even without a flash unit.
        this.supportedFlashModes.add(CameraCapabilities.FlashMode.OFF);
        
        if (((Boolean) characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)).booleanValue()) {
            this.supportedFlashModes.add(CameraCapabilities.FlashMode.AUTO);
            this.supportedFlashModes.add(CameraCapabilities.FlashMode.ON);
            this.supportedFlashModes.add(CameraCapabilities.FlashMode.TORCH);
            
            // RED_EYE follows AUTO, ON and TORCH, and only on cameras that report a flash.
            for (int aeMode : (int[]) characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES)) {
                if (aeMode == 4) {
                    this.supportedFlashModes.add(CameraCapabilities.FlashMode.RED_EYE);
                }
            }
        }
        
        int[] rawAFModes = (int[]) characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        if (rawAFModes != null) {
            for (int afMode : rawAFModes) {
                CameraCapabilities.FocusMode focus = Camera2Capabilities.toFocusMode(afMode);
                if (focus != null) {
                    this.supportedFocusModes.add(focus);
                }
            }
        }
        
        int[] rawWBModes = (int[]) characteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
        if (rawWBModes != null) {
            for (int awbMode : rawWBModes) {
                CameraCapabilities.WhiteBalance wb = Camera2Capabilities.toWhiteBalance(awbMode);
                if (wb != null) {
                    this.supportedWhiteBalances.add(wb);
                }
            }
        }
        
        // Bounds are copied unchanged from the reported range, e.g. [-12, 12] gives min -12 and
        // max 12.
        Range<Integer> aeCompRange = (Range) characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        this.minExposureCompensation = ((Integer) aeCompRange.getLower()).intValue();
        this.maxExposureCompensation = ((Integer) aeCompRange.getUpper()).intValue();
        
        Rational aeStep = (Rational) characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
        aeStep.getNumerator();
        aeStep.getDenominator();

        ((Integer) characteristics.get(CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT)).intValue();

        // Zero here means no METERING_AREA feature further down.
        this.maxNumOfMeteringArea = ((Integer) characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE)).intValue();
        
        this.maxZoomRatio = ((Float) characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)).floatValue();
        
        float[] focalLengths = (float[]) characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        SizeF physicalSize = (SizeF) characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
        if (!(focalLengths == null || focalLengths.length <= 0 || physicalSize == null)) {
            float width = physicalSize.getWidth();
            float height = physicalSize.getHeight();
            double horizontalAngle = Math.toDegrees((double) (((float) Math.atan((double) (width / (focalLengths[0] * 2.0f)))) * 2.0f));
            double verticalAngle = Math.toDegrees((double) (((float) Math.atan((double) (height / (focalLengths[0] * 2.0f)))) * 2.0f));
        }
        
        // MANUAL focus is offered whenever focus distance is settable, and lands after the
        // converted AF modes.
        if (availCaptureRequestKeys.contains(CaptureRequest.LENS_FOCUS_DISTANCE)) {
            this.supportedFocusModes.add(CameraCapabilities.FocusMode.MANUAL);
            Float minFocus = (Float) characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
            if (minFocus != null) {
                minFocus.floatValue();
            }
            Float hyperFocal = (Float) characteristics.get(CameraCharacteristics.LENS_INFO_HYPERFOCAL_DISTANCE);
            if (hyperFocal != null) {
                hyperFocal.floatValue();
            }
        }
        
        if (availCaptureRequestKeys.contains(CaptureRequest.LENS_APERTURE)) {
            this.supportedFeatures.add(CameraCapabilities.CapabilityFeature.APERTURE);
            characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES);
        }

        // Feature flag depends only on the request key being available.
        if (availCaptureRequestKeys.contains(CaptureRequest.SENSOR_EXPOSURE_TIME)) {
            this.supportedFeatures.add(CameraCapabilities.CapabilityFeature.EXPOSURE_TIME);
            Range<Long> exposureRange = (Range<Long>) characteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);
        }
        
        // ISO depends only on the request key; AUTO is always listed first among ISO values.
        if (availCaptureRequestKeys.contains(CaptureRequest.SENSOR_SENSITIVITY)) {
            this.supportedFeatures.add(CameraCapabilities.CapabilityFeature.ISO);
            Range<Integer> isoRange = (Range<Integer>) characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
            this.supportedIsoValues.add(CameraCapabilities.IsoValue.AUTO);
            
            // Walks from the lower bound by doubling, so only lower times a power of two is
            // tested. E.g. 50 to 3200 tries 50, 100, 200, 400, 800, 1600, 3200: 50 is logged and
            // skipped, the rest map. A range starting at 64 hits none, leaving only AUTO.
            for (int i2 = ((Integer) isoRange.getLower()).intValue(); i2 <= ((Integer) isoRange.getUpper()).intValue(); i2 *= 2) {
                CameraCapabilities.IsoValue iso = null;
                switch (i2) {
                    case 100:
                        iso = CameraCapabilities.IsoValue.ISO100;
                        break;
                    case 200:
                        iso = CameraCapabilities.IsoValue.ISO200;
                        break;
                    case 400:
                        iso = CameraCapabilities.IsoValue.ISO400;
                        break;
                    case 800:
                        iso = CameraCapabilities.IsoValue.ISO800;
                        break;
                    case 1600:
                        iso = CameraCapabilities.IsoValue.ISO1600;
                        break;
                    case 3200:
                        iso = CameraCapabilities.IsoValue.ISO3200;
                        break;
                    case 6400:
                        iso = CameraCapabilities.IsoValue.ISO6400;
                        break;
                    case 12800:
                        iso = CameraCapabilities.IsoValue.ISO12800;
                        break;
                    case 25600:
                        iso = CameraCapabilities.IsoValue.ISO25600;
                        break;
                    default:
                        Log.w("Camera2Capabilities", "Unable to convert from API 2 iso: " + i2);
                        break;
                }
                if (iso != null) {
                    this.supportedIsoValues.add(iso);
                }
            }
        }
        
        // Relies on supportedFocusModes being filled above; focus areas need both AUTO focus and
        // at least one AF region.
        if (supportsFocusMode(CameraCapabilities.FocusMode.AUTO) && ((Integer) characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF)).intValue() > 0) {
            this.supportedFeatures.add(CameraCapabilities.CapabilityFeature.FOCUS_AREA);
        }
        
        if (this.maxNumOfMeteringArea > 0) {
            this.supportedFeatures.add(CameraCapabilities.CapabilityFeature.METERING_AREA);
        }
        
        // A max digital zoom of exactly 1.0 means no ZOOM feature.
        if (this.maxZoomRatio > 1.0f) {
            this.supportedFeatures.add(CameraCapabilities.CapabilityFeature.ZOOM);
        }
        
        boolean reprocessing = false;
        boolean fullOrBetter = false;
        
        // Codes 0 and 8 only set the flags that gate VIDEO_SNAPSHOT; 7 and 4 each record a
        // reprocess format and enable ZSL_POST_PROCESS. A missing key leaves both flags false.
        int[] reqCaps = (int[]) characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        if (reqCaps != null) {
            int length = reqCaps.length;

            for (int i = 0; i < length; i++) {
                int cap = reqCaps[i];
                if (cap == 0) {
                    fullOrBetter = true;
                }
                if (cap == 8) {
                    reprocessing = true;
                }
                if (cap == 7) {
                    this.reprocessFormats.add(Integer.valueOf(35));
                    this.supportedFeatures.add(CameraCapabilities.CapabilityFeature.ZSL_POST_PROCESS);
                }
                if (cap == 4) {
                    this.reprocessFormats.add(Integer.valueOf(34));
                    this.supportedFeatures.add(CameraCapabilities.CapabilityFeature.ZSL_POST_PROCESS);
                }
            }
        }

        // Outcome: hardware level 2 gives no snapshot; otherwise snapshot is added unless
        // reprocessing is set without fullOrBetter.
        if (this.hardwareLevel == 2) {
            // LEGACY mode doesn't support video snapshot
        } else {
            if (reprocessing) {
                if (fullOrBetter) {
                    this.supportedFeatures.add(CameraCapabilities.CapabilityFeature.VIDEO_SNAPSHOT);
                }
            } else {
                this.supportedFeatures.add(CameraCapabilities.CapabilityFeature.VIDEO_SNAPSHOT);
            }
        }
        
        // LONG_SHOT is offered on every camera.
        this.supportedFeatures.add(CameraCapabilities.CapabilityFeature.LONG_SHOT);
    }
    
    /**
     * Codes outside 0 to 5 are logged and give null; MANUAL is never produced here.
     */
    public static CameraCapabilities.FocusMode toFocusMode(int mode) {
        switch (mode) {
            case 0:
                return CameraCapabilities.FocusMode.FIXED;
            case 1:
                return CameraCapabilities.FocusMode.AUTO;
            case 2:
                return CameraCapabilities.FocusMode.MACRO;
            case 3:
                return CameraCapabilities.FocusMode.CONTINUOUS_VIDEO;
            case 4:
                return CameraCapabilities.FocusMode.CONTINUOUS_PICTURE;
            case 5:
                return CameraCapabilities.FocusMode.EXTENDED_DOF;
            default:
                Log.w("Camera2Capabilities", "Unable to convert from API 2 focus mode: " + mode);
                return null;
        }
    }
    
    /**
     * The default group sits mid-switch; label order doesn't affect matching, so 2 to 16 and 18
     * still reach their own returns, while 1, 6, 17, 19 and unknown codes give null.
     */
    public static CameraCapabilities.SceneMode toSceneMode(int mode) {
        switch (mode) {
            case 0:
                return CameraCapabilities.SceneMode.AUTO;
            case 1:
            case 6:
            case 17:
            case 19:
            default:
                Log.w("Camera2Capabilities", "Unable to convert from API 2 scene mode: " + mode);
                return null;
            case 2:
                return CameraCapabilities.SceneMode.ACTION;
            case 3:
                return CameraCapabilities.SceneMode.PORTRAIT;
            case 4:
                return CameraCapabilities.SceneMode.LANDSCAPE;
            case 5:
                return CameraCapabilities.SceneMode.NIGHT;
            case 7:
                return CameraCapabilities.SceneMode.THEATRE;
            case 8:
                return CameraCapabilities.SceneMode.BEACH;
            case 9:
                return CameraCapabilities.SceneMode.SNOW;
            case 10:
                return CameraCapabilities.SceneMode.SUNSET;
            case 11:
                return CameraCapabilities.SceneMode.STEADYPHOTO;
            case 12:
                return CameraCapabilities.SceneMode.FIREWORKS;
            case 13:
                return CameraCapabilities.SceneMode.SPORTS;
            case 14:
                return CameraCapabilities.SceneMode.PARTY;
            case 15:
                return CameraCapabilities.SceneMode.CANDLELIGHT;
            case 16:
                return CameraCapabilities.SceneMode.BARCODE;
            case 18:
                return CameraCapabilities.SceneMode.HDR;
        }
    }
    
    /**
     * Code 0 and anything above 8 are logged and give null.
     */
    public static CameraCapabilities.WhiteBalance toWhiteBalance(int mode) {
        switch (mode) {
            case 1:
                return CameraCapabilities.WhiteBalance.AUTO;
            case 2:
                return CameraCapabilities.WhiteBalance.INCANDESCENT;
            case 3:
                return CameraCapabilities.WhiteBalance.FLUORESCENT;
            case 4:
                return CameraCapabilities.WhiteBalance.WARM_FLUORESCENT;
            case 5:
                return CameraCapabilities.WhiteBalance.DAYLIGHT;
            case 6:
                return CameraCapabilities.WhiteBalance.CLOUDY_DAYLIGHT;
            case 7:
                return CameraCapabilities.WhiteBalance.TWILIGHT;
            case 8:
                return CameraCapabilities.WhiteBalance.SHADE;
            default:
                Log.w("Camera2Capabilities", "Unable to convert from API 2 white balance: " + mode);
                return null;
        }
    }
}
