/*
 * Marks an element as animating while a zoom animation runs. On a normal end it undoes any growth
 * in width since the start. A cancel only clears the flag and keeps the current size.
 */
package app.element;

import android.animation.Animator;

public class ZoomAnimatorListener implements Animator.AnimatorListener {
    public final BaseElement element;

    public ZoomAnimatorListener(BaseElement element) {
        this.element = element;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        this.element.animating = false;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Only growth is undone: a start width of 400 and an end width of 500 give ratio 1.25, so
        // scaleBy 0.8 returns the width to 400. A shrink is kept.
        float ratio = this.element.mappedRect.width() / this.element.animationStartWidth;
        if (ratio > 1.0F) {
            ratio = 1.0F / ratio;
            this.element.scaleBy(ratio, ratio, true);
            this.element.requestRedraw();
        }

        this.element.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.element.animating = true;
        this.element.animationStartWidth = this.element.mappedRect.width();
    }
}
