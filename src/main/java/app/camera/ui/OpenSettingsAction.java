/*
 * Ad-closed listener that opens the settings screen from the camera screen once an ad is
 * dismissed.
 */
package app.camera.ui;

import android.app.Activity;
import android.content.Intent;

import com.fenvaro.camera.fa.CameraActivity;
import com.fenvaro.camera.fa.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;
import net.fenvaro.android.xmlparser.ads.AdClosedListener;

public final class OpenSettingsAction implements AdClosedListener {

    public final Object owner;

    public OpenSettingsAction(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClosed() {
        // owner must be a CameraActivity; any other type makes this cast throw.
        Activity activity = (CameraActivity) this.owner;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Explicit intent naming SettingsActivity, built with the camera activity as context.
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

}
