/*
 * Handles the boolean result of a single-permission request for a PermissionRequester and calls
 * one of its onGranted, onSettings or onDenied callbacks, skipping it if null. A true result
 * always goes to onGranted. A false result is attributed to owner.singlePermission, and whether
 * the host activity may still show a rationale for it decides between the settings route and plain
 * denial.
 */
package app.camera.ui;

import android.app.Activity;

import androidx.activity.result.ActivityResultCallback;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionResultCallback implements ActivityResultCallback<Boolean> {

    public final PermissionRequester owner;

    public PermissionResultCallback(PermissionRequester owner) {
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(Boolean granted) {
        PermissionRequester owner = this.owner;
        // Unboxing throws NullPointerException if the launcher delivers null.
        boolean result = granted.booleanValue();
        Intrinsics.checkNotNullParameter(owner, "this$0");
        ArrayList<String> deniedList = new ArrayList<>();
        ArrayList<String> permanentlyDeniedList = new ArrayList<>();

        // With a null singlePermission both lists stay empty, so a false result still reaches onGranted.
        String singlePermission = owner.singlePermission;
        // The lists are filled before the result is checked, so
        // shouldShowRequestPermissionRationale is queried even for a granted result.
        if (singlePermission != null) {
            deniedList.add(singlePermission);
            Activity host = owner.host;
            // No rationale can be shown any more: the user has to go to the settings.
            if (!host.shouldShowRequestPermissionRationale(singlePermission)) {
                permanentlyDeniedList.add(singlePermission);
            }
        }

        if (result) {
            Function0<Unit> onGranted = owner.onGranted;
            if (onGranted != null) {
                onGranted.invoke();
            }
        } else {
            if (deniedList.isEmpty()) {
                Function0<Unit> onGranted = owner.onGranted;
                if (onGranted != null) {
                    onGranted.invoke();
                }
            } else {
                // Example: CAMERA denied with no rationale allowed sits in both lists, so
                // onSettings runs; if a rationale is still allowed, only deniedList holds it and
                // onDenied runs.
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
}
