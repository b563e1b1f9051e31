package app.camera.ui;

import android.app.Activity;

import androidx.activity.result.ActivityResultCallback;

import java.util.ArrayList;
import java.util.Map;

import compat.ActivityHelper;
import event.ListenerList;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import player.PlayerCore;
import player.PlayerEngine;
import player.PlayerState;

/**
 * Serves two roles: a multi-permission result callback, and a ListenerList event chosen by kind.
 * Owner must match the role in use, or the cast throws ClassCastException.
 */
public final class MultiPermissionCallback implements ActivityResultCallback, ListenerList.Event {

    public final int kind;
    public final Object owner;

    public MultiPermissionCallback(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onActivityResult(Object obj) {
        PermissionRequester owner = (PermissionRequester) this.owner;
        Map resultsMap = (Map) obj;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        ArrayList<String> acceptedList = new ArrayList<>();
        ArrayList<String> permanentlyDeniedList = new ArrayList<>();

        String[] strArr = owner.pendingPermissions;
        // A null pendingPermissions leaves both lists empty, which ends in onGranted.
        if (strArr != null) {
            for (String permission : strArr) {
                // Only an explicit FALSE counts as refused; a permission absent from the map is
                // treated like a granted one.
                if (Intrinsics.areEqual(resultsMap.get(permission), Boolean.FALSE)) {
                    acceptedList.add(permission);
                    Activity host = owner.host;
                    int version = ActivityHelper.version;
                    // No rationale can be shown any more: the user has to go to the settings.
                    if (!host.shouldShowRequestPermissionRationale(permission)) {
                        permanentlyDeniedList.add(permission);
                    }
                }
            }
        }

        // No refusals means every pending permission was granted or missing from the map.
        if (acceptedList.isEmpty()) {
            Function0<Unit> function0 = owner.onGranted;
            if (function0 != null) {
                function0.invoke();
            }
        } else {
            // Any permanently denied permission routes to onSettings, even if others could still
            // be asked again.
            if (!permanentlyDeniedList.isEmpty()) {
                Function0<Unit> function02 = owner.onSettings;
                if (function02 != null) {
                    function02.invoke();
                }
            } else {
                Function0<Unit> function03 = owner.onDenied;
                if (function03 != null) {
                    function03.invoke();
                }
            }
        }
    }

    @Override
    public void invoke(Object obj) {
        // Kind 1 forwards the PlayerState status; every other kind forwards the PlayerEngine
        // details.
        switch (this.kind) {
            case 1: {
                PlayerState detailsContent = (PlayerState) this.owner;
                PlayerCore.Listener listener2 = (PlayerCore.Listener) obj;
                listener2.onStatusChanged(detailsContent.status);
                break;
            }
            default: {
                PlayerEngine bottomSheetContent = (PlayerEngine) this.owner;
                PlayerCore.Listener listener = (PlayerCore.Listener) obj;
                listener.onDetailsChanged(bottomSheetContent.details);
                break;
            }
        }
    }
}
