package app.util

import android.animation.ValueAnimator
import androidx.compose.runtime.MutableState
import app.camera.ui2.DelayAnimatorListener

/** How long a transient label or overlay stays when no time is given. */
const val DEFAULT_DELAY_TIME = 1500L

/**
 * Sets [state] to false once [delayMillis] (after [startDelay]) have passed, through an animator
 * on the calling looper, so a shown overlay or label goes away by itself.
 */
fun delayedStateReset(
    delayMillis: Long = DEFAULT_DELAY_TIME,
    startDelay: Long = 0L,
    state: MutableState<Boolean>
) {
    ValueAnimator.ofInt(0, 1).apply {
        duration = delayMillis
        this.startDelay = startDelay
        addListener(DelayAnimatorListener(state))
        start()
    }
}
