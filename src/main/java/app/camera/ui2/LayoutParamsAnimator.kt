/*
 * Animates a view's width by writing each Int frame into the shared margin params and reassigning
 * them, which triggers a new layout. targetView must be an AppCompatImageView, or the cast throws.
 */
package app.camera.ui2

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView

internal class LayoutParamsAnimator(
    val params: ViewGroup.MarginLayoutParams,
    val targetView: View
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        params.width = animation.animatedValue as Int
        (targetView as AppCompatImageView).layoutParams = params
    }
}
