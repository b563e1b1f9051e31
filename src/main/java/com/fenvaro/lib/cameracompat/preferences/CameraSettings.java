/*
 * Abstract base for camera settings that ties a Context to one PreferenceDataStore and names the
 * store keys the camera preferences use. getPreferenceGroup inflates a preference XML resource
 * through PreferenceInflater, passing it that store, and then hands the resulting group to the
 * subclass's initPreference together with a mode type and the camera capabilities. getCameraId and
 * getSharedPreferences read from or expose the same store, so persisted state is shared between
 * inflation and these accessors.
 */
package com.fenvaro.lib.cameracompat.preferences;

import android.content.Context;

import androidx.preference.PreferenceDataStore;

import com.fenvaro.lib.cameracompat.CameraCapabilities;

public abstract class CameraSettings {

    /**
     * These strings are the persisted key names; changing one leaves values saved under the old
     * name unread.
     */
    public static final String KEY_CAMERA_ID = "pref_camera_id_key";
    public static final String KEY_CAMERA_FIRST_USE_HINT_SHOWN = "pref_camera_first_use_hint_shown_key";
    public static final String KEY_VIDEO_FIRST_USE_HINT_SHOWN = "pref_video_first_use_hint_shown_key";
    public static final String KEY_ANTIBANDING = "pref_camera_antibanding_key";
    public static final String KEY_CAMERA_SAVE_PATH = "pref_camera_save_path_key";
    public static final String KEY_AUTOEXPOSURE = "pref_camera_autoexposure_key";
    public static final String KEY_WHITE_BALANCE = "pref_camera_white_balance_key";
    public static final String KEY_FLASH_MODE = "pref_camera_flash_mode_key";
    public static final String KEY_VIDEO_FLASH_MODE = "pref_camera_video_flash_mode_key";
    public static final String KEY_FOCUS_MODE = "pref_camera_focus_mode_key";
    public static final String KEY_VIDEO_FOCUS_MODE = "pref_camera_video_focus_mode_key";
    public static final String KEY_SCENE_MODE = "pref_camera_scene_mode_key";
    public static final String KEY_FILTER_MODE = "pref_camera_filter_mode_key";
    public static final String KEY_LOCATION = "pref_camera_location_key";
    public static final String KEY_TIME_LAPSE_VIDEO_DURATION = "time_lapse_video_duration";
    public static final String KEY_TIME_LAPSE_VIDEO_RATE = "time_lapse_video_rate";
    public static final String KEY_PICTURE_SIZE = "pref_camera_picture_ratio_key";
    public static final String KEY_PICTURE_FORMAT = "pref_camera_pictureformat_key";
    public static final String KEY_JPEG_QUALITY = "pref_camera_jpeg_quality_key";
    public static final String KEY_TIMER = "pref_camera_timer_key";
    public static final String KEY_VIDEO_QUALITY = "pref_video_quality_key";
    public static final String KEY_VIDEO_TIME_LAPSE_FRAME_INTERVAL = "pref_video_time_lapse_frame_interval_key";
    public static final String KEY_VIDEO_SIZE = "pref_camera_video_ratio_key";
    public static final String KEY_FOCUS_DISTANCE = "pref_camera_focus_distance_key";
    public static final String KEY_EXPOSURE_TIME = "pref_camera_exposure_time_key";
    public static final String KEY_ISO = "pref_camera_iso_key";
    public static final String KEY_FOCUS_TIME = "pref_camera_focustime_key";
    public static final String KEY_VIDEO_FOCUS_TIME = "pref_camera_video_focus_time_key";
    public static final String KEY_EXPOSURE = "pref_camera_exposure_key";
    public static final String KEY_SHARPNESS = "pref_camera_sharpness_key";
    public static final String KEY_CONTRAST = "pref_camera_contrast_key";
    public static final String KEY_SATURATION = "pref_camera_saturation_key";

    public static final String KEY_VERSION = "pref_version_key";
    public static final String KEY_HARD_KEY_SHUTTER = "pref_hard_key_shutter";
    public static final String KEY_SHUTTER_SOUND = "pref_camera_shuttersound_key";

    /**
     * Sentinel for a missing entry; it equals the -1 that ListPreference.indexOfValue returns when
     * nothing matches.
     */
    public static final int NOT_FOUND = -1;

    private final Context mContext;
    private final PreferenceDataStore mPreferenceStore;


    public CameraSettings(PreferenceDataStore preferenceStore, Context context) {
        mPreferenceStore = preferenceStore;
        mContext = context;
    }

    /**
     * Reads the stored camera id, falling back to 0 when none is saved; a null store given to the
     * constructor makes this throw NullPointerException.
     */
    public int getCameraId() {
        return mPreferenceStore.getInt(KEY_CAMERA_ID, 0);
    }

    public final Context getContext() {
        return mContext;
    }

    public PreferenceGroup getPreferenceGroup(int preferencesRes, int modeType, CameraCapabilities capabilities) {
        // The cast assumes the root element of the resource inflates to a PreferenceGroup; any
        // other root throws ClassCastException.
        PreferenceGroup group = (PreferenceGroup)
                new PreferenceInflater(mContext).inflate(preferencesRes, mPreferenceStore);
        // With null capabilities the group is returned as declared in the resource, and
        // initPreference is not called.
        if (capabilities != null) {
            initPreference(group, modeType, capabilities);
        }
        return group;
    }

    /**
     * Subclass hook for adjusting an inflated group for a mode; getPreferenceGroup only calls it
     * with non-null capabilities, and modeType is passed through uninterpreted.
     */
    public abstract void initPreference(PreferenceGroup group, int modeType, CameraCapabilities capabilities);

    /**
     * Returns the same store given to the constructor, which inflation and getCameraId also use.
     */
    public final PreferenceDataStore getSharedPreferences() {
        return mPreferenceStore;
    }
}
