package net.fenvaro.android.xmlparser.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import net.fenvaro.android.xmlparser.ads.AdManager;

import java.lang.ref.WeakReference;

import net.fenvaro.android.xmlparser.ads.AppOpenAdManager;

/**
 * The base of the app's Application: it keeps the app-open ad manager and tells its name and
 * whether it is a debug build. It tells the AdManager which activity is in front.
 */
public abstract class AbstractApplication extends Application {
    public AppOpenAdManager appOpenAdManager;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                AdManager.getInstance().resumedActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Creates the app-open ad manager on first use. */
    public void initAppOpenAdManager(Application application) {
        if (appOpenAdManager == null) {
            appOpenAdManager = new AppOpenAdManager(application);
        }
    }

    public abstract String getAppName();

    public abstract boolean isDebugMode();
}
