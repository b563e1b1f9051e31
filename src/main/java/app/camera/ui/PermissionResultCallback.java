package app.camera.ui;

import android.app.Activity;

import androidx.activity.result.ActivityResultCallback;

import java.util.ArrayList;

import android.os.Build;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Routes the result of a single permission request to onGranted, onSettings or onDenied.
 */
public final class PermissionResultCallback implements ActivityResultCallback<Boolean> {

    public final PermissionRequester owner;

    public PermissionResultCallback(PermissionRequester owner) {
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(Boolean obj) {
        PermissionRequester owner = this.owner;
        boolean result = obj.booleanValue();
        Intrinsics.checkNotNullParameter(owner, "this$0");
        ArrayList<String> acceptedList = new ArrayList<>();
        ArrayList<String> permanentlyDeniedList = new ArrayList<>();

        // With a null rationale both lists stay empty, so a false result still reaches onGranted.
        String singlePermission = owner.rationale;
        if (singlePermission != null) {
            acceptedList.add(singlePermission);
            Activity host = owner.host;
            int version = Build.VERSION.SDK_INT;
            // No rationale can be shown any more: the user has to go to the settings.
            if (!host.shouldShowRequestPermissionRationale(singlePermission)) {
                permanentlyDeniedList.add(singlePermission);
            }
        }

        // A granted result goes straight to onGranted without consulting the lists.
        if (result) {
            Function0<Unit> function0 = owner.onGranted;
            if (function0 != null) {
                function0.invoke();
            }
        } else {
            if (acceptedList.isEmpty()) {
                Function0<Unit> function02 = owner.onGranted;
                if (function02 != null) {
                    function02.invoke();
                }
            } else {
                // A permanently denied permission takes precedence: onSettings runs instead of
                // onDenied.
                if (!permanentlyDeniedList.isEmpty()) {
                    Function0<Unit> function03 = owner.onSettings;
                    if (function03 != null) {
                        function03.invoke();
                    }
                } else {
                    Function0<Unit> function04 = owner.onDenied;
                    if (function04 != null) {
                        function04.invoke();
                    }
                }
            }
        }
    }
}
