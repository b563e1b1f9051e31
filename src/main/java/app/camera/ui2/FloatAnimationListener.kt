/*
 * Copies each animated Float frame into valueState so that its readers recompose; with a null
 * state, updates are ignored.
 */
package app.camera.ui2

import android.animation.ValueAnimator
import androidx.compose.runtime.MutableState

internal class FloatAnimationListener(
    val valueState: MutableState<Float>?
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        valueState?.value = animation.animatedValue as Float
    }
}
