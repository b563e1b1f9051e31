package app.camera.ui2

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp

class ShutterAnimationState(
    val shutterSize: State<Dp>, val shutterOffsetY: State<Dp>,
    val foilSize: State<Dp>, val foilAlpha: State<Float>
) {
    /**
     * Getters read the State on each access, never a cached copy.
     */
    val foilAlphaValue: Float get() = foilAlpha.value
    val foilSizeValue: Float get() = foilSize.value.value

    /** Size and alpha of the buttons beside the shutter (the foil). */
    val size: Dp get() = foilSize.value
    val alpha: Float get() = foilAlpha.value
}

/** The bottom bar's shutter transition, under the name the bar builds it by. */
typealias TransitionData = ShutterAnimationState
