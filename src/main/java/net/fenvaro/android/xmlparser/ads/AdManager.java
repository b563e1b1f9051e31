package net.fenvaro.android.xmlparser.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.lang.ref.WeakReference;

/**
 * Holds the interstitial ad the splash loaded, until a screen shows it.
 */
public final class AdManager {
    private static AdManager instance;

    /** The loaded ad, or null while none is loaded. */
    public InterstitialAd currentAd;
    public Context context;
    /** The placement the ad is loaded for (4 by default, 5 from the launcher). */
    public int slot;
    /** The activity in front, where a full-screen ad is shown. */
    public WeakReference<Activity> resumedActivity = new WeakReference<>(null);

    private AdManager() {
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }
}
