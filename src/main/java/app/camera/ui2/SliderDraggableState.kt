/*
 * Routes drag deltas from Compose's draggable gesture to onValueChange, both through raw dispatch
 * and inside drag sessions. drag runs the caller's block with a DragScope under a MutatorMutex, so
 * a new drag of equal or higher priority cancels the one in progress. isDragging is observable
 * state that is set for the length of a session.
 */
package app.camera.ui2

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.MutatorMutex
import androidx.compose.foundation.gestures.DragScope
import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.coroutineScope

internal class SliderDraggableState(
    val onValueChange: (Float) -> Unit
) : DraggableState {

    var isDragging: Boolean by mutableStateOf(false)
        private set

    private val dragScope: DragScope = object : DragScope {
        override fun dragBy(pixels: Float) = onValueChange(pixels)
    }

    private val dragMutex = MutatorMutex()

    /**
     * Bypasses the mutex, so raw deltas reach onValueChange even while a drag session is running.
     */
    override fun dispatchRawDelta(delta: Float) = onValueChange(delta)

    override suspend fun drag(
        dragPriority: MutatePriority,
        block: suspend DragScope.() -> Unit
    ) {
        coroutineScope {
            isDragging = true

            dragMutex.mutateWith(
                receiver = dragScope,
                priority = dragPriority,
                block = block
            )

            isDragging = false
        }
    }
}
