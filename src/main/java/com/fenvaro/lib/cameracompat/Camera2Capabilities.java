/*
 * Builds a camera's capability set from a camera2 CameraCharacteristics snapshot, all inside the
 * constructor. Each characteristic is read once, and camera2 integer constants are turned into the
 * library's own enums through the three static to* mappers. Values a mapper cannot convert are
 * logged and left out. The results fill the inherited supported* collections and limits. Feature
 * flags are worked out near the end, because several of them depend on lists and limits filled
 * earlier: focus modes, metering-area count and zoom ratio.
 */
package com.fenvaro.lib.cameracompat;

import android.annotation.TargetApi;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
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

@TargetApi(21)
public class Camera2Capabilities extends CameraCapabilities {
    /**
     * The camera2 INFO_SUPPORTED_HARDWARE_LEVEL value, kept as an int so it can be compared with
     * CameraMetadata constants. At the end of the constructor it decides whether video snapshot is
     * offered.
     */
    public final int hardwareLevel;
    /**
     * ImageFormat codes the camera can reprocess, taken from the request capabilities: YUV_420_888
     * for YUV reprocessing and PRIVATE for private reprocessing. The list stays empty when neither
     * capability is reported.
     */
    public final ArrayList<Integer> reprocessFormats = new ArrayList<>();

    public Camera2Capabilities(CameraCharacteristics characteristics) {
        // The base gets a fresh CapabilitiesBuilder. The inherited collections and limits are then
        // filled in directly by this constructor, not through the builder.
        super(new CapabilitiesBuilder());

        // intValue() unboxes, so a missing hardware-level key throws NullPointerException here.
        // The reads of fps ranges, flash info, AE compensation range, region counts and zoom below
        // also assume their keys are present.
        this.hardwareLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL).intValue();
        // Checked further down to decide manual focus, aperture, exposure time and ISO support.
        // Each of these is offered only when its CaptureRequest key can be set.
        List<CaptureRequest.Key<?>> availCaptureRequestKeys = characteristics.getAvailableCaptureRequestKeys();
        StreamConfigurationMap configMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

        // Each camera2 range becomes a two-element {min, max} array, kept in the order the camera
        // reports. For example, Range [15, 30] becomes {15, 30}.
        Range<Integer>[] fpsRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        for (Range<Integer> range : fpsRanges) {
            this.supportedPreviewFpsRange.add(new int[]{range.getLower().intValue(), range.getUpper().intValue()});
        }

        // Preview sizes are the outputs offered for a SurfaceTexture. Video sizes (for
        // MediaRecorder) and photo sizes (for JPEG) go through the same SizeUtils conversion just
        // below.
        this.supportedPreviewSizes.addAll(SizeUtils.convertSizes(Arrays.asList(configMap.getOutputSizes(SurfaceTexture.class))));
        
        // Every output format in the stream map counts as a preview format. The photo formats
        // below copy this same list rather than querying the map again.
        for (int format : configMap.getOutputFormats()) {
            this.supportedPreviewFormats.add(Integer.valueOf(format));
        }

        this.supportedVideoSizes.addAll(SizeUtils.convertSizes(Arrays.asList(configMap.getOutputSizes(MediaRecorder.class))));
        this.supportedPhotoSizes.addAll(SizeUtils.convertSizes(Arrays.asList(configMap.getOutputSizes(ImageFormat.JPEG))));

        this.supportedPhotoFormats.addAll(this.supportedPreviewFormats);
        
        // A null array leaves the scene list empty. Otherwise unmappable ids are skipped, and AUTO
        // is put at the front when at least one mode survived but none mapped to AUTO. For
        // example, a device reporting ACTION and NIGHT ends up with [AUTO, ACTION, NIGHT].
        // CONTROL_SCENE_MODE_DISABLED itself maps to AUTO.
        int[] rawScenes = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES);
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

            // The size check keeps a camera with no convertible scenes from advertising AUTO on
            // its own.
            if (!hasAuto && this.supportedSceneModes.size() > 0) {
                this.supportedSceneModes.add(0, CameraCapabilities.SceneMode.AUTO);
            }

        }
        
        // OFF is offered for every camera, including one without a flash unit.
        this.supportedFlashModes.add(CameraCapabilities.FlashMode.OFF);
        
        // With a flash unit, AUTO, ON and TORCH are added together. RED_EYE is added each time the
        // AE mode list contains the red-eye auto-flash mode.
        if (characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE).booleanValue()) {
            this.supportedFlashModes.add(CameraCapabilities.FlashMode.AUTO);
            this.supportedFlashModes.add(CameraCapabilities.FlashMode.ON);
            this.supportedFlashModes.add(CameraCapabilities.FlashMode.TORCH);
            
            for (int aeMode : characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES)) {
                if (aeMode == CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE) {
                    this.supportedFlashModes.add(CameraCapabilities.FlashMode.RED_EYE);
                }
            }
        }
        
        // A null array leaves focus modes untouched. Values toFocusMode cannot convert are logged
        // there and skipped here.
        int[] rawAFModes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        if (rawAFModes != null) {
            for (int afMode : rawAFModes) {
                CameraCapabilities.FocusMode focus = Camera2Capabilities.toFocusMode(afMode);
                if (focus != null) {
                    this.supportedFocusModes.add(focus);
                }
            }
        }
        
        // Same pattern for white balance: a null array adds nothing, and unconvertible AWB modes
        // are logged by toWhiteBalance and skipped.
        int[] rawWBModes = characteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
        if (rawWBModes != null) {
            for (int awbMode : rawWBModes) {
                CameraCapabilities.WhiteBalance wb = Camera2Capabilities.toWhiteBalance(awbMode);
                if (wb != null) {
                    this.supportedWhiteBalances.add(wb);
                }
            }
        }
        
        // The compensation bounds are stored in the units camera2 reports for this range.
        Range<Integer> aeCompRange = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        this.minExposureCompensation = aeCompRange.getLower().intValue();
        this.maxExposureCompensation = aeCompRange.getUpper().intValue();
        
        Rational aeStep = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
        aeStep.getNumerator();
        aeStep.getDenominator();

        characteristics.get(CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT).intValue();

        // The AE region count; later, any value above zero turns on METERING_AREA.
        this.maxNumOfMeteringArea = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE).intValue();
        
        // Max digital zoom ratio. ZOOM is offered only when this is above 1.0.
        this.maxZoomRatio = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM).floatValue();
        
        // Angle of view is computed as 2·atan(size / (2·f)) in degrees, using the first focal
        // length. For example, a 4.8 mm wide sensor with f = 4 mm gives 2·atan(0.6) ≈ 61.9°. The
        // block is skipped when either value is missing or the focal-length array is empty.
        float[] focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        SizeF physicalSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
        if (!(focalLengths == null || focalLengths.length <= 0 || physicalSize == null)) {
            float width = physicalSize.getWidth();
            float height = physicalSize.getHeight();
            double horizontalAngle = Math.toDegrees((double) (((float) Math.atan((double) (width / (focalLengths[0] * 2.0f)))) * 2.0f));
            double verticalAngle = Math.toDegrees((double) (((float) Math.atan((double) (height / (focalLengths[0] * 2.0f)))) * 2.0f));
        }
        
        // MANUAL is appended after the AF-derived modes, and only when LENS_FOCUS_DISTANCE is a
        // settable request key.
        if (availCaptureRequestKeys.contains(CaptureRequest.LENS_FOCUS_DISTANCE)) {
            this.supportedFocusModes.add(CameraCapabilities.FocusMode.MANUAL);
            Float minFocus = characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
            if (minFocus != null) {
                minFocus.floatValue();
            }
            Float hyperFocal = characteristics.get(CameraCharacteristics.LENS_INFO_HYPERFOCAL_DISTANCE);
            if (hyperFocal != null) {
                hyperFocal.floatValue();
            }
        }
        
        // APERTURE is offered only when LENS_APERTURE can be set per request.
        if (availCaptureRequestKeys.contains(CaptureRequest.LENS_APERTURE)) {
            this.supportedFeatures.add(CameraCapabilities.CapabilityFeature.APERTURE);
            characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES);
        }

        // EXPOSURE_TIME depends on SENSOR_EXPOSURE_TIME being a settable request key.
        if (availCaptureRequestKeys.contains(CaptureRequest.SENSOR_EXPOSURE_TIME)) {
            this.supportedFeatures.add(CameraCapabilities.CapabilityFeature.EXPOSURE_TIME);
            Range<Long> exposureRange = characteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);
        }
        
        // ISO support requires SENSOR_SENSITIVITY to be settable. AUTO is always listed first; the
        // fixed values follow.
        if (availCaptureRequestKeys.contains(CaptureRequest.SENSOR_SENSITIVITY)) {
            this.supportedFeatures.add(CameraCapabilities.CapabilityFeature.ISO);
            Range<Integer> isoRange = characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
            this.supportedIsoValues.add(CameraCapabilities.IsoValue.AUTO);
            
            // Sensitivity doubles from the lower bound up to and including the upper bound, so
            // only values on that doubling chain are tried. For [100, 3200] the loop visits 100,
            // 200, 400, 800, 1600 and 3200, and all of them map. For [64, 1600] it visits 64, 128,
            // 256, 512 and 1024, none of which map.
            for (int sensitivity = isoRange.getLower().intValue(); sensitivity <= isoRange.getUpper().intValue(); sensitivity *= 2) {
                CameraCapabilities.IsoValue iso = null;
                switch (sensitivity) {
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
                        // A value not in the table is logged and adds nothing.
                        Log.w("Camera2Capabilities", "Unable to convert from API 2 iso: " + sensitivity);
                        break;
                }
                if (iso != null) {
                    this.supportedIsoValues.add(iso);
                }
            }
        }
        
        // FOCUS_AREA needs AUTO in the focus list built above and at least one AF region. That
        // list must therefore be complete before this check.
        if (supportsFocusMode(CameraCapabilities.FocusMode.AUTO) && characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF).intValue() > 0) {
            this.supportedFeatures.add(CameraCapabilities.CapabilityFeature.FOCUS_AREA);
        }
        
        if (this.maxNumOfMeteringArea > 0) {
            this.supportedFeatures.add(CameraCapabilities.CapabilityFeature.METERING_AREA);
        }
        
        if (this.maxZoomRatio > 1.0f) {
            this.supportedFeatures.add(CameraCapabilities.CapabilityFeature.ZOOM);
        }
        
        // Raw capability values 0 and 8 set fullOrBetter and reprocessing. These two flags are
        // used only in the video snapshot decision below.
        boolean reprocessing = false;
        boolean fullOrBetter = false;
        
        int[] reqCaps = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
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
                // Each reprocessing capability adds its image format to reprocessFormats and also
                // adds ZSL_POST_PROCESS.
                if (cap == CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_YUV_REPROCESSING) {
                    this.reprocessFormats.add(Integer.valueOf(ImageFormat.YUV_420_888));
                    this.supportedFeatures.add(CameraCapabilities.CapabilityFeature.ZSL_POST_PROCESS);
                }
                if (cap == CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_PRIVATE_REPROCESSING) {
                    this.reprocessFormats.add(Integer.valueOf(ImageFormat.PRIVATE));
                    this.supportedFeatures.add(CameraCapabilities.CapabilityFeature.ZSL_POST_PROCESS);
                }
            }
        }

        // Video snapshot rules: LEGACY never gets it. Other levels get it when reprocessing is
        // false, or when reprocessing and fullOrBetter are both true. For example, reported
        // capabilities containing 8 but not 0 give no snapshot.
        if (this.hardwareLevel == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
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
        
        // LONG_SHOT is added unconditionally for every camera.
        this.supportedFeatures.add(CameraCapabilities.CapabilityFeature.LONG_SHOT);
    }
    
    /**
     * AF_MODE_OFF maps to FIXED and EDOF maps to EXTENDED_DOF. Any other value logs a warning and
     * returns null, so callers must check for null, as the constructor does.
     */
    public static CameraCapabilities.FocusMode toFocusMode(int mode) {
        switch (mode) {
            case CameraMetadata.CONTROL_AF_MODE_OFF:
                return CameraCapabilities.FocusMode.FIXED;
            case CameraMetadata.CONTROL_AF_MODE_AUTO:
                return CameraCapabilities.FocusMode.AUTO;
            case CameraMetadata.CONTROL_AF_MODE_MACRO:
                return CameraCapabilities.FocusMode.MACRO;
            case CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO:
                return CameraCapabilities.FocusMode.CONTINUOUS_VIDEO;
            case CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE:
                return CameraCapabilities.FocusMode.CONTINUOUS_PICTURE;
            case CameraMetadata.CONTROL_AF_MODE_EDOF:
                return CameraCapabilities.FocusMode.EXTENDED_DOF;
            default:
                Log.w("Camera2Capabilities", "Unable to convert from API 2 focus mode: " + mode);
                return null;
        }
    }
    
    /**
     * DISABLED maps to AUTO. FACE_PRIORITY, NIGHT_PORTRAIT, HIGH_SPEED_VIDEO, the literal 19 and
     * any unlisted id fall through to the warning and return null.
     */
    public static CameraCapabilities.SceneMode toSceneMode(int mode) {
        switch (mode) {
            case CameraMetadata.CONTROL_SCENE_MODE_DISABLED:
                return CameraCapabilities.SceneMode.AUTO;
            case CameraMetadata.CONTROL_SCENE_MODE_FACE_PRIORITY:
            case CameraMetadata.CONTROL_SCENE_MODE_NIGHT_PORTRAIT:
            case CameraMetadata.CONTROL_SCENE_MODE_HIGH_SPEED_VIDEO:
            case 19:
            default:
                Log.w("Camera2Capabilities", "Unable to convert from API 2 scene mode: " + mode);
                return null;
            case CameraMetadata.CONTROL_SCENE_MODE_ACTION:
                return CameraCapabilities.SceneMode.ACTION;
            case CameraMetadata.CONTROL_SCENE_MODE_PORTRAIT:
                return CameraCapabilities.SceneMode.PORTRAIT;
            case CameraMetadata.CONTROL_SCENE_MODE_LANDSCAPE:
                return CameraCapabilities.SceneMode.LANDSCAPE;
            case CameraMetadata.CONTROL_SCENE_MODE_NIGHT:
                return CameraCapabilities.SceneMode.NIGHT;
            case CameraMetadata.CONTROL_SCENE_MODE_THEATRE:
                return CameraCapabilities.SceneMode.THEATRE;
            case CameraMetadata.CONTROL_SCENE_MODE_BEACH:
                return CameraCapabilities.SceneMode.BEACH;
            case CameraMetadata.CONTROL_SCENE_MODE_SNOW:
                return CameraCapabilities.SceneMode.SNOW;
            case CameraMetadata.CONTROL_SCENE_MODE_SUNSET:
                return CameraCapabilities.SceneMode.SUNSET;
            case CameraMetadata.CONTROL_SCENE_MODE_STEADYPHOTO:
                return CameraCapabilities.SceneMode.STEADYPHOTO;
            case CameraMetadata.CONTROL_SCENE_MODE_FIREWORKS:
                return CameraCapabilities.SceneMode.FIREWORKS;
            case CameraMetadata.CONTROL_SCENE_MODE_SPORTS:
                return CameraCapabilities.SceneMode.SPORTS;
            case CameraMetadata.CONTROL_SCENE_MODE_PARTY:
                return CameraCapabilities.SceneMode.PARTY;
            case CameraMetadata.CONTROL_SCENE_MODE_CANDLELIGHT:
                return CameraCapabilities.SceneMode.CANDLELIGHT;
            case CameraMetadata.CONTROL_SCENE_MODE_BARCODE:
                return CameraCapabilities.SceneMode.BARCODE;
            case CameraMetadata.CONTROL_SCENE_MODE_HDR:
                return CameraCapabilities.SceneMode.HDR;
        }
    }
    
    /**
     * Each named AWB mode maps to the matching enum. Any other mode, including OFF, logs a warning
     * and returns null.
     */
    public static CameraCapabilities.WhiteBalance toWhiteBalance(int mode) {
        switch (mode) {
            case CameraMetadata.CONTROL_AWB_MODE_AUTO:
                return CameraCapabilities.WhiteBalance.AUTO;
            case CameraMetadata.CONTROL_AWB_MODE_INCANDESCENT:
                return CameraCapabilities.WhiteBalance.INCANDESCENT;
            case CameraMetadata.CONTROL_AWB_MODE_FLUORESCENT:
                return CameraCapabilities.WhiteBalance.FLUORESCENT;
            case CameraMetadata.CONTROL_AWB_MODE_WARM_FLUORESCENT:
                return CameraCapabilities.WhiteBalance.WARM_FLUORESCENT;
            case CameraMetadata.CONTROL_AWB_MODE_DAYLIGHT:
                return CameraCapabilities.WhiteBalance.DAYLIGHT;
            case CameraMetadata.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT:
                return CameraCapabilities.WhiteBalance.CLOUDY_DAYLIGHT;
            case CameraMetadata.CONTROL_AWB_MODE_TWILIGHT:
                return CameraCapabilities.WhiteBalance.TWILIGHT;
            case CameraMetadata.CONTROL_AWB_MODE_SHADE:
                return CameraCapabilities.WhiteBalance.SHADE;
            default:
                Log.w("Camera2Capabilities", "Unable to convert from API 2 white balance: " + mode);
                return null;
        }
    }
}
