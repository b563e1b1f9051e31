/*
 * Keeps one shared set of slideshow options: interval, whether images and videos are included,
 * looping, random order and reverse playback. The first getInstance call creates the instance and
 * fills it from the default SharedPreferences. Every later call returns that same object and
 * ignores its context. The fields are public and mutable, but nothing here writes changes back to
 * preferences.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Singleton class to hold slideshow settings
 */
public class SlideshowSettings {

    public static SlideshowSettings instance = null;

    public int intervalTime = 3;
    public boolean containImage = true;
    public boolean containVideo = true;
    public boolean loop = false;
    public boolean randomOrder = false;
    public boolean reversePlayback = false;

    /**
     * Retrieve an instance
     */
    public static SlideshowSettings getInstance(Context context) {

        // Preferences are read only when the instance is first created, so values saved after that
        // are not picked up until the process restarts.
        if (instance == null) {

            instance = new SlideshowSettings();

            // If the first call passes a null context, the instance keeps its field defaults, and
            // later calls never reload them.
            if (context != null) {
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);

                // Each fallback equals its field initializer, so a missing key gives the same
                // result as a null context.
                instance.intervalTime = sharedPreferences.getInt("key-interval-time", 3);
                instance.containImage = sharedPreferences.getBoolean("key-contain-image", true);
                instance.containVideo = sharedPreferences.getBoolean("key-contain-video", true);
                instance.loop = sharedPreferences.getBoolean("key_loop", false);
                instance.randomOrder = sharedPreferences.getBoolean("key-random-order", false);
                instance.reversePlayback = sharedPreferences.getBoolean("key-reverse-playback", false);
            }
        }

        return instance;
    }
}
