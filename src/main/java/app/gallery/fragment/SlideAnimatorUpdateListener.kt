/*
 * Slides the fast scroll bar by its width as the animator runs; when the value reaches the shown
 * width it hides the bar and resets its translation.
 */
package app.gallery.fragment

import android.animation.ValueAnimator
import android.view.View
import kotlin.jvm.internal.Ref

class SlideAnimatorUpdateListener(
    private val fragment: BaseMediaFragment<*>,
    private val shownTranslationX: Ref.FloatRef,
) :
    ValueAnimator.AnimatorUpdateListener {
    public override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val floatValue: Float = valueAnimator.getAnimatedValue() as Float
        fragment.scrollBar.setTranslationX(floatValue)
        if (floatValue == shownTranslationX.element) {
            fragment.scrollBar.setVisibility(View.GONE)
            fragment.scrollBar.setTranslationX(0.0f)
        }
    }
}
