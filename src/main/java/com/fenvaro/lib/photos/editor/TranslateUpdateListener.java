/*
 * Moves the second bottom container vertically to each float value of the slide-in animator that
 * SlideInListener creates.
 */
package com.fenvaro.lib.photos.editor;

import android.animation.ValueAnimator;

public class TranslateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SlideInListener slideIn;

    public TranslateUpdateListener(SlideInListener slideIn) {
        this.slideIn = slideIn;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Values run from the container height down to 0, so it ends at its resting position.
        slideIn.activity.bottomContainer2.setTranslationY((Float) animation.getAnimatedValue());
    }
}
