/*
 * Relays each animation frame's value to the layout's dismiss listener as progress.
 */
package app.camera.ui2

import android.animation.ValueAnimator
import com.fenvaro.camera.fa.ui.DismissFrameLayout

class DismissUpdateListener(val dismissFrameLayout: DismissFrameLayout) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Throws ClassCastException unless the animator produces Float values.
        val animatedValue = animation.animatedValue as Float
        dismissFrameLayout.dismissListener?.onProgress(animatedValue)
    }
}
