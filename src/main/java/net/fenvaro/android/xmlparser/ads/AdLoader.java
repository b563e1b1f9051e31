package net.fenvaro.android.xmlparser.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Asks the ad service for an ad of the given type and hands the result to the listener.
 */
public final class AdLoader {
    public static final int TYPE_INTERSTITIAL = 2;

    private AdLoader() {
    }

    /**
     * Nothing is asked for when enabled is false or the type is not an interstitial. A failed
     * load is asked for again while retries remain.
     */
    public static void load(final Context context, final int type, final String adUnitId,
                            final boolean enabled, final int retries, final AdLoadListener listener) {
        if (!enabled || type != TYPE_INTERSTITIAL) {
            return;
        }
        InterstitialAd.load(context, adUnitId, new AdRequest.Builder().build(),
                new InterstitialAd.InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        listener.onAdLoaded(ad);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        if (retries > 0) {
                            load(context, type, adUnitId, true, retries - 1, listener);
                        } else {
                            listener.onAdFailedToLoad(error);
                        }
                    }
                });
    }
}
