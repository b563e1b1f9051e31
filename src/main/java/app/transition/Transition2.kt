package app.transition

import coil.request.ImageResult

/** An interface for animating the result of an image request into its target. */
interface Transition2 {

    /**
     * Run the animations for this transition.
     *
     * @param target The target that shows the result.
     * @param result The successful or failed result of the image request.
     */
    suspend fun transition(target: ImageTransitionTarget, result: ImageResult)

    companion object {

        const val DEFAULT_STATE: Int = 0
    }
}
