package net.fenvaro.android.xmlparser.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import ar.selfie.beauty.camera.R;
import policy.AdPolicy;

/**
 * The screens' access to ads: the interstitial the splash loaded, banners, and the "remove ads"
 * purchase. Billing is not available, so that purchase always answers unpaid.
 */
public final class AdsHelper {
    private static AdsHelper instance;

    private AdsHelper() {
    }

    public static synchronized AdsHelper getInstance() {
        if (instance == null) {
            instance = new AdsHelper();
        }
        return instance;
    }

    /**
     * Shows the loaded interstitial and returns true; listener hears when it is closed. Returns
     * false, and never calls listener, when no ad is loaded.
     */
    public boolean showInterstitial(final AdClosedListener listener) {
        final AdManager manager = AdManager.getInstance();
        InterstitialAd ad = manager.currentAd;
        Activity activity = manager.resumedActivity.get();
        if (ad == null || activity == null) {
            return false;
        }
        manager.currentAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                if (listener != null) listener.onAdClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                onAdDismissedFullScreenContent();
            }
        });
        ad.show(activity);
        return true;
    }

    /**
     * Adds a banner at the end of container. The banner shows only once an ad has loaded; the
     * container's own views stay. listener, when given, hears the result too.
     */
    public AdView loadBannerAd(Context context, ViewGroup container, final AdListener listener) {
        final AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AdPolicy.BANNER_UNIT);
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                if (listener != null) listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (listener != null) listener.onAdFailedToLoad(error);
            }
        });
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    /**
     * The "remove ads" purchase. There is no billing service, so it says so and answers unpaid.
     * showProgress is part of the callers' signature and has no effect here.
     */
    public void show(Activity activity, Fragment fragment, boolean showProgress, PurchaseCallback callback) {
        Toast.makeText(activity, R.string.remove_ads_unavailable, Toast.LENGTH_SHORT).show();
        if (callback != null) callback.onPurchaseResult(false);
    }
}
