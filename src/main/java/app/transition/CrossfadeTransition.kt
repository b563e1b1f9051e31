package app.transition

import android.view.View
import android.widget.ImageView
import kotlinx.coroutines.suspendCancellableCoroutine
import q5.a_2
import lifecycle.owner.f_2
import lifecycle.owner.j_2
import lifecycle.owner.n_2
import x5.e_2

/**
 * A [Transition2] which runs a crossfade animation.
 *
 * @param durationMillis The duration of the transition animation, in milliseconds.
 * @param preserveAlpha Passed on to the crossfade drawable. Defaults to false.
 */
class CrossfadeTransition(
    val durationMillis: Int = 100,
    val preserveAlpha: Boolean = false,
) : Transition2 {

    /**
     * A zero or negative duration throws IllegalArgumentException when the transition is
     * constructed.
     */
    init {
        require(durationMillis > 0) { "durationMillis must be > 0." }
    }

    override suspend fun transition(target: ImageTransitionTarget, result: j_2) {
        // Fast path: don't animate if the drawable is returned from the memory cache.
        if (result is n_2 && result.c.c == p5.b_2.MEMORY_CACHE) {
            target.b(result.a)
            return
        }

        // Fast path: don't animate if the target's view is not visible.
        if (target.view.visibility != View.VISIBLE) {
            // A result that is neither f_2 nor n_2 is not set on the target at all, and the call
            // still returns without animating.
            when (result) {
                is f_2 -> target.c(result.a())
                is n_2 -> target.b(result.a)
            }
            return
        }

        // Declared outside the coroutine block so the catch below can stop the drawable that was
        // created inside it.
        var crossfadeDrawable: a_2? = null
        try {
            // Suspends until CrossfadeCallback resumes the continuation. If the coroutine is
            // cancelled first, the exception lands in the catch.
            return suspendCancellableCoroutine { continuation ->
                val startDrawable = target.placeholder
                val endDrawable = result.a()
                val scale = (target.view as? ImageView)?.let { b6.b_2.c(it) } ?: e_2.FILL
                // Crossfade is turned off only for an n_2 result whose c.d flag is set. Every
                // other result keeps it on.
                val enableCrossfade =
                    result !is n_2 || !result.c.d
                crossfadeDrawable = a_2(
                    startDrawable,
                    endDrawable,
                    scale,
                    durationMillis,
                    enableCrossfade,
                    preserveAlpha
                )
                // The callback is registered before the drawable reaches the target, so it is
                // already in place when the target first shows the drawable.
                crossfadeDrawable!!.s.add(CrossfadeCallback(crossfadeDrawable!!, continuation))

                when (result) {
                    is n_2 -> target.b(crossfadeDrawable!!)
                    is f_2 -> target.c(crossfadeDrawable!!)
                }
            }
        } catch (throwable: Throwable) {
            // Ensure the animation is stopped if the continuation is cancelled early.
            crossfadeDrawable?.stop()
            // Rethrown after stopping the animation, so cancellation still reaches the caller.
            throw throwable
        }
    }

    /**
     * Equality and hashCode use durationMillis only, so preserveAlpha takes no part in either.
     */
    override fun equals(other: Any?): Boolean {
        return this === other ||
                other is CrossfadeTransition && durationMillis == other.durationMillis
    }

    override fun hashCode(): Int {
        return durationMillis.hashCode()
    }

    override fun toString(): String {
        return "CrossfadeTransition(durationMillis=$durationMillis)"
    }
}
