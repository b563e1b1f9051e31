package app.transition

import android.view.View
import android.widget.ImageView
import kotlinx.coroutines.suspendCancellableCoroutine
import coil.decode.DataSource
import coil.drawable.CrossfadeDrawable
import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult
import coil.size.Scale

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

    override suspend fun transition(target: ImageTransitionTarget, result: ImageResult) {
        // Fast path: don't animate if the drawable is returned from the memory cache.
        if (result is SuccessResult && result.metadata.dataSource == DataSource.MEMORY_CACHE) {
            target.onSuccess(result.drawable)
            return
        }

        // Fast path: don't animate if the target's view is not visible.
        if (target.view.visibility != View.VISIBLE) {
            // A result that is neither ErrorResult nor SuccessResult is not set on the target at all, and the call
            // still returns without animating.
            when (result) {
                is ErrorResult -> target.onError(result.drawable)
                is SuccessResult -> target.onSuccess(result.drawable)
            }
            return
        }

        // Declared outside the coroutine block so the catch below can stop the drawable that was
        // created inside it.
        var crossfadeDrawable: CrossfadeDrawable? = null
        try {
            // Suspends until CrossfadeCallback resumes the continuation. If the coroutine is
            // cancelled first, the exception lands in the catch.
            return suspendCancellableCoroutine { continuation ->
                val startDrawable = target.placeholder
                val endDrawable = result.drawable
                val scale = (target.view as? ImageView)?.let { scaleOf(it) } ?: Scale.FILL
                // Crossfade is turned off only for a SuccessResult whose placeholder came from the memory cache. Every
                // other result keeps it on.
                val enableCrossfade =
                    result !is SuccessResult || !result.metadata.isPlaceholderMemoryCacheKeyPresent
                crossfadeDrawable = CrossfadeDrawable(
                    startDrawable,
                    endDrawable,
                    scale,
                    durationMillis,
                    enableCrossfade,
                    preserveAlpha
                )
                // The callback is registered before the drawable reaches the target, so it is
                // already in place when the target first shows the drawable.
                crossfadeDrawable!!.registerAnimationCallback(CrossfadeCallback(crossfadeDrawable!!, continuation))

                when (result) {
                    is SuccessResult -> target.onSuccess(crossfadeDrawable!!)
                    is ErrorResult -> target.onError(crossfadeDrawable!!)
                }
            }
        } catch (throwable: Throwable) {
            // Ensure the animation is stopped if the continuation is cancelled early.
            crossfadeDrawable?.stop()
            // Rethrown after stopping the animation, so cancellation still reaches the caller.
            throw throwable
        }
    }

    /** The scale an ImageView's scale type gives: FIT for the fitting types, FILL otherwise. */
    private fun scaleOf(view: ImageView): Scale = when (view.scaleType) {
        ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_END,
        ImageView.ScaleType.CENTER_INSIDE -> Scale.FIT
        else -> Scale.FILL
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
