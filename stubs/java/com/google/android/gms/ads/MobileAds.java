// Stand-in for the Google Mobile Ads SDK (play-services-ads is not served): initialisation and
// the app-wide mute state. No ad service is contacted; every load fails as "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {
    private static boolean initialized;
    private static boolean appMuted;

    private MobileAds() {
    }

    public static synchronized void initialize(Context context) {
        if (context == null) throw new IllegalArgumentException("Context cannot be null.");
        initialized = true;
    }

    public static synchronized void setAppMuted(boolean muted) {
        if (!initialized) {
            throw new IllegalStateException("MobileAds.initialize() must be called prior to setting app muted state.");
        }
        appMuted = muted;
    }

    /** Reports "no fill" on the main thread, as a real load reports its result later. */
    public static void reportNoFill(final FullScreenLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    /** What the stand-in's loads call back. */
    public interface FullScreenLoadCallback {
        void onAdFailedToLoad(LoadAdError error);
    }
}
