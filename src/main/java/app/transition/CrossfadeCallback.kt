package app.transition

import android.graphics.drawable.Drawable
import kotlinx.coroutines.CancellableContinuation
import q5.a_2
import t4.b_2
import kotlin.coroutines.resume

class CrossfadeCallback(
    private val crossfadeDrawable: a_2,
    private val continuation: CancellableContinuation<Unit>,
) : b_2() {

    /**
     * Removes itself before resuming, so a later call from the drawable cannot resume the
     * continuation a second time.
     */
    override fun a(drawable: Drawable) {
        crossfadeDrawable.s.remove(this)
        continuation.resume(Unit)
    }
}
