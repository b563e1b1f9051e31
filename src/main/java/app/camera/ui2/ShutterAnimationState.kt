package app.camera.ui2

import androidx.compose.runtime.State

class ShutterAnimationState(
    val shutterSize: State<h2.d_2>, val shutterOffsetY: State<h2.d_2>,
    val foilSize: State<h2.d_2>, val foilAlpha: State<Float>
) {
    /**
     * Getters read the State on each access, never a cached copy.
     */
    val foilAlphaValue: Float get() = foilAlpha.value
    val foilSizeValue: Float get() = foilSize.value.o
}
