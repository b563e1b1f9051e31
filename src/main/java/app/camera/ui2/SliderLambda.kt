/*
 * Captures every CustomSlider argument as a read-only property, so the slider can be drawn later
 * by calling the object like a function.
 */
package app.camera.ui2

import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

// Runs CustomSlider again with the captured arguments
internal class SliderLambda(
    val enabled: Boolean,
    val positionFraction: Float,
    val tickFractions: List<Float>,
    val colors: ButtonColorProvider,
    val width: Float,
    val interactionSource: InteractionSource,
    val modifier: Modifier,
    val defaultValue: Float,
    val onPositionFraction: Dp.(Float) -> Unit,
) {
    /**
     * Must be called from composition, since it emits CustomSlider.
     */
    @Composable
    operator fun invoke() {
        // Arguments are passed by position, so their order must match CustomSlider's parameter
        // order.
        CustomSlider(
            enabled,
            positionFraction,
            tickFractions,
            colors,
            width,
            interactionSource,
            modifier,
            defaultValue,
            onPositionFraction,
        )
    }
}
