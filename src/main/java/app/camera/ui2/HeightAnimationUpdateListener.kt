/*
 * Applies each animation frame's value as a view's height by mutating the shared params and
 * reassigning them.
 */
package app.camera.ui2

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView

class HeightAnimationUpdateListener(val params: ViewGroup.MarginLayoutParams,
                                    val view: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(
        valueAnimator: ValueAnimator
    ) {
        // Needs an animator with Int values and an AppCompatImageView; reassigning layoutParams
        // makes the view lay out again.
        params.height = valueAnimator.animatedValue as Int
        (view as AppCompatImageView).layoutParams = params
    }
}
