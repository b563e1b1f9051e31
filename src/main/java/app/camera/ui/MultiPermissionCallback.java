/*
 * Sorts the result of a multi-permission request into one of three outcomes on its owning
 * PermissionRequester: granted, denied, or denied with the settings route. Only the permissions in
 * owner.pendingPermissions are checked, and only an explicit false in the result map counts as
 * denied, not a missing entry. The owner's callbacks are optional, and a null one is skipped.
 */
package app.camera.ui;

import android.app.Activity;

import androidx.activity.result.ActivityResultCallback;

import java.util.ArrayList;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * The multi-permission result callback of a PermissionRequester (the owner).
 */
public final class MultiPermissionCallback implements ActivityResultCallback<Map<String, Boolean>> {

    public final int kind;
    public final Object owner;

    public MultiPermissionCallback(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onActivityResult(Map<String, Boolean> resultsMap) {
        PermissionRequester owner = (PermissionRequester) this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        ArrayList<String> deniedList = new ArrayList<>();
        ArrayList<String> permanentlyDeniedList = new ArrayList<>();

        String[] pendingPermissions = owner.pendingPermissions;
        // With no pending permissions nothing is denied, so the granted callback runs.
        if (pendingPermissions != null) {
            for (String permission : pendingPermissions) {
                if (Intrinsics.areEqual(resultsMap.get(permission), Boolean.FALSE)) {
                    deniedList.add(permission);
                    Activity host = owner.host;
                    // No rationale can be shown any more: the user has to go to the settings.
                    if (!host.shouldShowRequestPermissionRationale(permission)) {
                        permanentlyDeniedList.add(permission);
                    }
                }
            }
        }

        // Example: pending CAMERA and RECORD_AUDIO with results {CAMERA=true, RECORD_AUDIO=false},
        // and a rationale still allowed, gives one denied and none permanent, so onDenied runs.
        if (deniedList.isEmpty()) {
            Function0<Unit> onGranted = owner.onGranted;
            if (onGranted != null) {
                onGranted.invoke();
            }
        } else {
            // A single permanently denied permission is enough to choose onSettings over onDenied.
            if (!permanentlyDeniedList.isEmpty()) {
                Function0<Unit> onSettings = owner.onSettings;
                if (onSettings != null) {
                    onSettings.invoke();
                }
            } else {
                Function0<Unit> onDenied = owner.onDenied;
                if (onDenied != null) {
                    onDenied.invoke();
                }
            }
        }
    }

}
