/*
 * Follows the animation that moves the activity's ad frame downward, and once the frame's offset
 * reaches its full height, starts a second animator that slides the second bottom container up
 * from below. The nested animator gets a TranslateUpdateListener for motion and a
 * SlideAnimatorListener for start and end handling, both holding this object to reach the activity
 * and fragment.
 */
package com.fenvaro.lib.photos.editor;

import android.animation.ValueAnimator;

import androidx.fragment.app.Fragment;

public class SlideInListener implements ValueAnimator.AnimatorUpdateListener {
    public final PhotoEditorActivity activity;
    public final Fragment fragment;

    public SlideInListener(PhotoEditorActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The driving animator must be a float animator, or this cast fails.
        float value = (Float) animation.getAnimatedValue();
        activity.adFrame.setTranslationY(value);
        // Once the ad frame is fully hidden, slide the second bottom container in
        if (value == 1.0f * activity.adFrame.getHeight()) {
            activity.bottomContainer2.setAlpha(1f);
            // Parked one full height below its resting place before becoming visible, so it enters
            // from off screen.
            activity.bottomContainer2.setTranslationY(activity.bottomContainer2.getHeight());
            float height = 1.0f * activity.bottomContainer2.getHeight();
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(height, 0);
            // Duration in milliseconds equals the height in pixels, e.g. a 240 px container slides
            // in over 240 ms.
            valueAnimator.setDuration((int) (height));
            valueAnimator.addUpdateListener(new TranslateUpdateListener(this));
            valueAnimator.addListener(new SlideAnimatorListener(this));
            valueAnimator.start();
        }
    }
}
