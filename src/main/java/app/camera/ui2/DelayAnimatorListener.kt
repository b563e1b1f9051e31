/*
 * Hides a composable when an Animator ends by setting the shared visibleState to false and logging
 * the new value. Start only logs, and cancel and repeat do nothing.
 */
package app.camera.ui2

import android.animation.Animator
import android.util.Log
import androidx.compose.runtime.MutableState

internal class DelayAnimatorListener(
    val visibleState: MutableState<Boolean>?
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        // With a null state, every callback does nothing.
        if (visibleState != null) {
            Log.d("DefaultDelayTime", "onAnimationStart state.value :  ${visibleState.value}")
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        if (visibleState != null) {
            visibleState.value = false
            Log.d("DefaultDelayTime", "onAnimationEnd state.value :  ${visibleState.value}")
        }
    }

    override fun onAnimationCancel(animation: Animator) = Unit
    override fun onAnimationRepeat(animation: Animator) = Unit
}
