package net.fenvaro.android.xmlparser.ads;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.ArrayList;
import java.util.List;

import policy.AdPolicy;

/**
 * Loads the app-open ad and shows it over the first screen. Each entry of callbacks runs when a
 * shown ad is closed; callback, the manager's own entry, loads the next ad.
 */
public final class AppOpenAdManager {
    private final Application application;
    private AppOpenAd appOpenAd;
    public boolean isLoadingAd;
    public boolean isShowingAd;

    public final List<Runnable> callbacks = new ArrayList<>();
    public final Runnable callback = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };

    public AppOpenAdManager(Application application) {
        this.application = application;
        callbacks.add(callback);
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    public void loadAd() {
        if (isLoadingAd || isAdAvailable()) {
            return;
        }
        isLoadingAd = true;
        AppOpenAd.load(application, AdPolicy.APP_OPEN_UNIT, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        isLoadingAd = false;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        isLoadingAd = false;
                        Log.i("AppOpenAdManager", "app open ad not loaded: " + error.getMessage());
                    }
                });
    }

    /** Shows the loaded ad over activity; does nothing when none is loaded or one is showing. */
    public void showAdIfAvailable(Activity activity) {
        if (isShowingAd || !isAdAvailable()) {
            return;
        }
        final List<Runnable> onClosed = new ArrayList<>(callbacks);
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                isShowingAd = false;
                for (Runnable runnable : onClosed) {
                    runnable.run();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // An ad that could not be shown ends as a dismissed one does.
                onAdDismissedFullScreenContent();
            }
        });
        isShowingAd = true;
        appOpenAd.show(activity);
    }
}
