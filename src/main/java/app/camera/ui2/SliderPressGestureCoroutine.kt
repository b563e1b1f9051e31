/*
 * Handles one slider press. It moves the value to the touch point, then emits press interactions,
 * and calls the end callback once the press finishes.
 */
package app.camera.ui2

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CancellationException

@Suppress("UNUSED_PARAMETER")
internal class SliderPressGestureCoroutine(
    private val draggableState: DraggableState,
    private val interactionSource: MutableInteractionSource,
    private val gestureEndAction: State<(Float) -> Unit>,
    private val isRtl: Boolean,
    private val maxPx: Float,
    private val rawOffset: State<Float>
) {

    suspend operator fun invoke(scope: PressGestureScope, pos: Offset) {
        // Jump the thumb to the pressed position, then report the press to the interaction source.
        draggableState.drag(MutatePriority.UserInput) {
            // UserInput priority cancels any ongoing mutation of the slider with equal or lower
            // priority. The drag finishes before the press interaction is emitted.
            val dragUpdate = SliderDragUpdateCoroutine(isRtl, maxPx, pos, rawOffset)
            dragUpdate.invoke(this)
        }

        val interaction = PressInteraction.Press(pos)

        interactionSource.emit(interaction)

        val endInteraction = try {
            // tryAwaitRelease returns true when the pointer lifts and false when the press is
            // cancelled, for example when another gesture consumes it.
            val up = scope.tryAwaitRelease()
            val rangeMin = 0f
            // The end callback receives 0f for both a release and a cancelled press. A coroutine
            // cancellation skips it.
            gestureEndAction.value(rangeMin)
            // Release and Cancel both wrap the same Press, so listeners can match each end to its
            // start.
            if (up) PressInteraction.Release(interaction) else PressInteraction.Cancel(interaction)
        } catch (e: CancellationException) {
            // Coroutine cancellation is caught and mapped to a Cancel interaction rather than
            // propagated.
            PressInteraction.Cancel(interaction)
        }

        // Pairs the earlier Press with its end, so the interaction source does not keep reporting
        // a held press.
        interactionSource.emit(endInteraction)
    }
}
