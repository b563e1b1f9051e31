package photo.editor.ui;

import android.animation.ValueAnimator;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

/**
 * Opens the free-background panel: as the value runs from 0 to the ad frame's height, the ad frame
 * slides down by that much and the panel fades in.
 */
public class PanelAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final PhotoEditorActivity activity;

    public PanelAnimatorListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        activity.adFrame.setTranslationY(value);
        activity.freeFragmentLayout.setAlpha(animation.getAnimatedFraction());
    }
}
