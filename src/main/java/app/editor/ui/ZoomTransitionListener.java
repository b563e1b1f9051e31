/*
 * Watches the zoom screen's transition. When it ends, the zoomable view loads the image at
 * savePath and the animation image is removed from layout. A cancel does the same only if the
 * animation image is still visible. Start, pause and resume take no action.
 */
package app.editor.ui;

import android.transition.Transition;
import android.view.View;

import com.fenvaro.lib.photos.editor.activity.ZoomImageActivity;

import com.davemorrissey.labs.subscaleview.ImageSource;

public class ZoomTransitionListener implements Transition.TransitionListener {

    public final ZoomImageActivity activity;

    public ZoomTransitionListener(ZoomImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTransitionStart(Transition transition) {

    }

    @Override
    public void onTransitionEnd(Transition transition) {
        activity.zoomImageView.setImage(ImageSource.uri(activity.savePath));
        activity.animImageView.setVisibility(View.GONE);
    }

    @Override
    public void onTransitionCancel(Transition transition) {
        // Skips the reload when the animation image is already gone, for example after an earlier
        // end.
        if (activity.animImageView.getVisibility() == View.VISIBLE) {
            activity.zoomImageView.setImage(ImageSource.uri(activity.savePath));
            activity.animImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTransitionPause(Transition transition) {

    }

    @Override
    public void onTransitionResume(Transition transition) {

    }
}
