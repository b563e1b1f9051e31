package promotion;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

import net.fenvaro.android.xmlparser.update.UpdateManager;
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

import common.PreferenceStore;
import policy.AdPolicy;

/**
 * The app's promotion and purchase state: premium (never set: billing is not available, so the
 * app is unpaid), ad consent, the gift icon, store links and the promoted-app list. That list
 * comes from the ad service, which is a stand-in here, so it never arrives by itself.
 */
public final class AppUtils {
    public static final String TAG = "AppUtils";
    /** The tag of this app in store referrers. */
    public static final String tag = "camera14";

    /** Set when the user opened a promoted app from an ad. */
    public static boolean adClicked;
    /** Taps closer together than clickInterval ms are ignored by the screens that check it. */
    public static long lastClickTime;
    public static long clickInterval = 500L;
    /** The manager of the last update check, which gets the store's result. */
    public static UpdateManager updateManager;
    /** The promoted apps, once loaded. */
    public static ArrayList<MediaEntity> appList;
    public static MediaSelectionListener appListListener;

    private AppUtils() {
    }

    /** Whether "remove ads" was bought. Billing is a stand-in that answers unpaid. */
    public static boolean isPremium() {
        return false;
    }

    /** Ads need the user's consent wherever the privacy screen is required. */
    public static boolean needsConsent(Context context) {
        return AdPolicy.isPrivacyRequired(context);
    }

    /** Consent is given by the start button of the first-run privacy screen. */
    public static boolean hasConsent(Context context) {
        return !(Boolean) PreferenceStore.get(context, "is_splash_show_again", true);
    }

    /**
     * Asks the ad service for the promoted-app list at path. The stand-in service has no apps to
     * promote, so the listener is never told, as with an ad that does not fill.
     */
    public static void loadAppList(Activity activity, String path) {
        Log.i(TAG, "no promoted apps for " + path);
    }

    public static void setAppListListener(Activity activity, MediaSelectionListener listener) {
        appListListener = listener;
    }

    public static void setAppList(ArrayList<MediaEntity> list) {
        appList = list;
    }

    /** An activity coming to the front shows the current promotion in its gift icon. */
    public static void bindActivity(Activity activity) {
        updateGift(activity);
    }

    /** Redraws the menus that hold the gift icon once there are apps to promote. */
    public static void updateGift(Activity activity) {
        if (appList != null && !appList.isEmpty() && !isPremium()) {
            activity.invalidateOptionsMenu();
        }
    }

    /** Leaving the app's main screen closes it. */
    public static void exit(Activity activity) {
        activity.finish();
    }

    /** Forgets the listener when its screen is destroyed. */
    public static void release() {
        appListListener = null;
    }

    /** Binds the gift icon: a tap opens the app's store page. */
    public static void showGiftSwitch(final Activity activity, GiftSwitchView view) {
        if (activity == null || view == null) return;
        view.setOnClickListener(v -> {
            adClicked = true;
            openStore(activity, activity.getPackageName(), "&referrer=utm_source%3D" + tag + "_gift");
        });
    }

    /** Opens packageName's page in the store app, or on the store's web site without one. */
    public static void openStore(Context context, String packageName, String referrer) {
        String query = "?id=" + packageName + (referrer == null ? "" : referrer);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details" + query));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details" + query));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException ignored) {
                // No store and no browser: nothing opens.
            }
        }
    }
}
