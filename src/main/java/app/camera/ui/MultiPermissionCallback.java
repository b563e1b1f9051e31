package app.camera.ui;

import android.app.Activity;

import androidx.activity.result.ActivityResultCallback;

import java.util.ArrayList;
import java.util.Map;

import android.os.Build;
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
    public void onActivityResult(Map<String, Boolean> obj) {
        PermissionRequester owner = (PermissionRequester) this.owner;
        Map<String, Boolean> resultsMap = obj;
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
                    int version = Build.VERSION.SDK_INT;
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

}
