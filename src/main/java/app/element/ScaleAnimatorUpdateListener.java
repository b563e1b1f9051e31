/*
 * On each animation frame the animator's integer value divided by 10 becomes the scale for both
 * axes, and the element redraws.
 */
package app.element;

import android.animation.ValueAnimator;

public class ScaleAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final BaseElement element;

    public ScaleAnimatorUpdateListener(BaseElement element) {
        this.element = element;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animator must produce Integer values or the cast throws; a value of 15 gives 1.5.
        float scale = (float)(Integer)animator.getAnimatedValue() / 10.0F;
        this.element.applyScale(scale, scale);
        this.element.requestRedraw();
    }
}
