/*
 * Draws a small filled dot in a fixed color whose opacity follows an animated float state.
 */
package app.camera.ui2

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

@Suppress("UNUSED_PARAMETER", "UNUSED_EXPRESSION")
internal class RecordingIndicatorDraw(
    private val animatedReverse: State<Float>
) : (DrawScope) -> Unit {

    /**
     * Reads animatedReverse.value on every draw, so the dot fades as that state animates.
     */
    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            // The center sits on the top edge at the horizontal midpoint, so half of the circle
            // lies above the draw area. The 3.5dp radius is converted to pixels with the current
            // density.
            drawCircle(
                color = Color(color = 0xFFFE52AA),
                radius = 3.5.dp.toPx(),
                center = Offset(
                    x = center.x,
                    y = 0f
                ),
                alpha = animatedReverse.value
            )
        }
    }
}
