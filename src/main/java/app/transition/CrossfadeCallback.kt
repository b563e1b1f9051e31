/*
 * Resumes a suspended coroutine when a crossfade drawable's animation ends, detaching itself from
 * that drawable first.
 */
package app.transition

import android.graphics.drawable.Drawable
import kotlinx.coroutines.CancellableContinuation
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import coil.drawable.CrossfadeDrawable
import kotlin.coroutines.resume

class CrossfadeCallback(
    private val crossfadeDrawable: CrossfadeDrawable,
    private val continuation: CancellableContinuation<Unit>,
) : Animatable2Compat.AnimationCallback() {

    override fun onAnimationEnd(drawable: Drawable) {
        // Detaching before resuming stops a later animation end from resuming the same
        // continuation twice.
        crossfadeDrawable.unregisterAnimationCallback(this)
        continuation.resume(Unit)
    }
}
