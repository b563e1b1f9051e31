/*
 * Lets a view on the settings screen act as a back button, using the same dispatcher path as the
 * system back key.
 */
package app.camera.ui;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.fenvaro.camera.fa.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Each click is forwarded to activity.getOnBackPressedDispatcher().onBackPressed(); the clicked view is not used.
 */
public final class BackPressClick implements View.OnClickListener {

    /**
     * The settings screen whose dispatcher receives each click; it is set once in the constructor.
     */
    public final SettingsActivity activity;

    public BackPressClick(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ComponentActivity activity = this.activity;
        // Kotlin null check that throws if the captured activity is null, before the dispatcher is
        // touched.
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
