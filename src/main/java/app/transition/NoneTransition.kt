package app.transition

import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult

/** A [Transition2] that sets the result without animating. */
object NoneTransition : Transition2 {

    override suspend fun transition(target: ImageTransitionTarget, result: ImageResult) {
        // Sets the result at once. Results other than ErrorResult or SuccessResult leave the target unchanged.
        when (result) {
            is ErrorResult -> target.onError(result.drawable)
            is SuccessResult -> target.onSuccess(result.drawable)
        }
    }

    override fun toString(): String = "coil.transition.NoneTransition"
}
