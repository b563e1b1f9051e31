package net.fenvaro.android.xmlparser.ads;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Puts a loaded interstitial into the AdManager, or clears it when the load fails.
 */
public class AdLoadListener extends InterstitialAd.InterstitialAdLoadCallback {
    private final AdManager manager;

    public AdLoadListener(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        manager.currentAd = ad;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        manager.currentAd = null;
        Log.i("AdLoadListener", "interstitial not loaded: " + error.getMessage());
    }
}
