package policy;

import android.content.Context;
import android.view.View;

/**
 * Where ads and the gift (cross-promotion) icon are allowed, and the ad units the app asks for.
 * The ad service is a stand-in that never fills, so these decide only whether the app asks.
 */
public final class AdPolicy {
    public static final String INTERSTITIAL_UNIT = "interstitial";
    public static final String BANNER_UNIT = "banner";
    public static final String APP_OPEN_UNIT = "app_open";

    private AdPolicy() {
    }

    /** Ads and the gift icon are on; screens also check AppUtils.isPremium. */
    public static boolean isEnabled() {
        return true;
    }

    /** The first-run consent screen is shown before ads are asked for. */
    public static boolean isPrivacyRequired(Context context) {
        return true;
    }

    /** The ad unit the splash loads. */
    public static String getAdConfig() {
        return INTERSTITIAL_UNIT;
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
