/*
 * Close-button handler for the zoom screen. It hides the zoomable view, shows the animation image,
 * and then finishes with the activity's return transition.
 */
package app.editor.ui;

import android.view.View;

import com.fenvaro.lib.photos.editor.activity.ZoomImageActivity;

public class ZoomCloseListener implements View.OnClickListener {

    public final ZoomImageActivity activity;

    public ZoomCloseListener(ZoomImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The views are swapped before finishing so the transition runs on the plain image view.
        activity.zoomImageView.setVisibility(View.INVISIBLE);
        activity.animImageView.setVisibility(View.VISIBLE);
        activity.finishAfterTransition();
    }
}
