/*
 * Insets listener for the editor settings screen. It reads the bottom system inset and, when the
 * platform defines config_showNavigationBar, the navigation bar height, then returns the insets it
 * was given unchanged.
 */
package app.editor.ui;

import android.view.View;
import android.view.WindowInsets;

import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;

public final class NavigationBarInsetsListener implements View.OnApplyWindowInsetsListener {
    public final EditorSettingActivity activity;

    public NavigationBarInsetsListener(EditorSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        // The inset and navigation bar height are looked up but not applied
        if (insets != null) {
            insets.getSystemWindowInsetBottom();
            // getIdentifier yields 0 only when no resource by that name exists in the android
            // package.
            if (activity.getResources().getIdentifier("config_showNavigationBar", "bool", "android") != 0) {
                int identifier = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                activity.getResources().getDimensionPixelSize(identifier);
            }
        }
        return insets;
    }
}
