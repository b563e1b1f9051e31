/*
 * Window-insets listener that reports the navigation-bar bottom inset to a save-screen listener
 * when it does not exceed a threshold, then lets default inset handling continue.
 */
package app.camera.ui;

import android.view.View;

import com.fenvaro.camera.fa.SaveVideoOrPhotoActivity;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsListener implements OnApplyWindowInsetsListener {

    /**
     * Threshold in pixels; bottom insets above it are not reported.
     */
    public final int inset;
    public final SaveVideoOrPhotoActivity.BottomInsetListener listener;

    public InsetsListener(int inset, SaveVideoOrPhotoActivity.BottomInsetListener listener) {
        this.inset = inset;
        this.listener = listener;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        int insetValue = this.inset;
        SaveVideoOrPhotoActivity.BottomInsetListener listener = this.listener;
        int bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        // True only for an exact match: with inset 48, a bottom of 48 reports true, 0 reports
        // false, and 60 is not reported at all.
        boolean matchesInset = bottomInset == insetValue;
        if (listener != null && bottomInset <= insetValue) {
            listener.onInsetChanged(matchesInset, bottomInset);
        }
        // Passing the insets on keeps the view's normal inset handling.
        return ViewCompat.onApplyWindowInsets(v, insets);
    }
}
