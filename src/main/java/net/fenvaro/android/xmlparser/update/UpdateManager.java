/*
 * Asks Google Play's in-app update service whether a newer version can be installed and, when an
 * immediate update is allowed, opens Play's full-screen update flow from the given activity. The
 * flow's outcome comes back through the activity's result, which onActivityResult recognises by
 * REQUEST_UPDATE.
 */
package net.fenvaro.android.xmlparser.update;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import promotion.AppUtils;

/**
 * Checks the store for a newer version and starts the store's update screen when there is one.
 */
public class UpdateManager {
    /**
     * Request code given to startUpdateFlowForResult; onActivityResult compares against it to pick
     * the update flow's result out of the activity's other results.
     */
    public static final int REQUEST_UPDATE = 1001;

    public void checkInAppUpdate(final Activity activity) {
        // Replaces any earlier manager, so only the latest check is reachable through AppUtils.
        AppUtils.updateManager = this;
        final AppUpdateManager manager = AppUpdateManagerFactory.create(activity);
        // The query runs asynchronously; a failure only writes a log line and starts nothing.
        manager.getAppUpdateInfo().addOnSuccessListener(info -> {
            // Both must hold, so an update that is unavailable or does not allow the immediate
            // type starts nothing.
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                startUpdate(manager, info, activity);
            }
        }).addOnFailureListener(e -> Log.i("UpdateManager", "no update information: " + e.getMessage()));
    }

    private void startUpdate(AppUpdateManager manager, AppUpdateInfo info, Activity activity) {
        try {
            // Play opens its screen through an IntentSender; if that cannot be sent, the exception
            // is logged and the user stays in the app.
            manager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, activity, REQUEST_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            Log.w("UpdateManager", "update screen not started", e);
        }
    }

    /** The store's update screen came back: a cancelled or failed update is only logged. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode) {
        // Any result code other than RESULT_OK for this request, such as RESULT_CANCELED, is
        // logged only.
        if (requestCode == REQUEST_UPDATE && resultCode != Activity.RESULT_OK) {
            Log.i("UpdateManager", "update not done: " + resultCode);
        }
    }
}
