/*
 * Installs press handling on a slider's pointer input and forwards each press to one
 * SliderPressGestureCoroutine that carries the same slider state.
 */
package app.camera.ui2

import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope

@Suppress("UNUSED_PARAMETER", "ObjectLiteralToLambda")
internal class SliderPressCoroutine(
    private val draggableState: DraggableState,
    private val interactionSource: MutableInteractionSource,
    private val gestureEndAction: State<(Float) -> Unit>,
    private val isRtl: Boolean,
    private val maxPx: Float,
    private val rawOffset: State<Float>
) {
    /**
     * Suspends inside detectTapGestures for as long as the pointer input block runs. The handler
     * is built once beforehand, so every press reuses it.
     */
    suspend operator fun invoke(scope: PointerInputScope) {
        val pressGestureCoroutine = SliderPressGestureCoroutine(
            draggableState,
            interactionSource,
            gestureEndAction,
            isRtl,
            maxPx,
            rawOffset
        )
        // onPress runs with a PressGestureScope receiver, which is passed on as this so the
        // handler can await the release.
        scope.detectTapGestures(onPress = { pos ->
            pressGestureCoroutine(this, pos)
        })
    }
}
