/*
 * Moves a slider's drag position to a pressed point in a single drag step.
 */
package app.camera.ui2

import androidx.compose.foundation.gestures.DragScope
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset

@Suppress("UNUSED_PARAMETER")
internal class SliderDragUpdateCoroutine(
    private val isRtl: Boolean,
    private val maxPx: Float,
    private val pos: Offset,
    private val rawOffset: State<Float>
) {

    /**
     * Dragging by the target minus the current offset lands exactly on the target. In RTL the x is
     * mirrored: with maxPx 300, an x of 100 gives 200.
     */
    operator fun invoke(dragScope: DragScope) {
        val target = if (isRtl) maxPx - pos.x else pos.x
        val delta = target - rawOffset.value
        dragScope.dragBy(delta)
    }
}
