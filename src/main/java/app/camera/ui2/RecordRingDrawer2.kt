/*
 * Draws one recording-ring segment as an open arc. It reads angles, canvas size and animation
 * values from shared Ref holders at draw time, so later updates show without building a new
 * drawer.
 */
package app.camera.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Ref

class RecordRingDrawer2(
    private val revertStartAngle: Ref.FloatRef,
    private val sweepAngle: Ref.FloatRef,
    private val color: Color,
    private val revertState: MutableState<Boolean>,
    private val index: Int,
    private val recordGroupValue: MutableState<ArrayList<Float>>,
    private val revertAlpha: Ref.ObjectRef<State<Float>>,
    private val strokeWidth: Int,
    private val animatedReverse: Ref.ObjectRef<State<Float>>,
    private val defaultCanvasSize: Ref.FloatRef,
    private val stroke: Stroke
) : Function1<DrawScope, Unit> {
    override operator fun invoke(drawScope: DrawScope) {
        // Adding 270 degrees moves zero from three o'clock to twelve o'clock, so segments start at
        // the top.
        val startAngle: Float = revertStartAngle.element + 270
        val sweep = sweepAngle.element
        // Only the newest segment, whose index is the list size minus one, fades with revertAlpha
        // while revertState is set; every other segment stays opaque.
        val currentColor = if (revertState.value && index == recordGroupValue.value.size - 1) {
            color.copy(alpha = revertAlpha.element.value)
        } else {
            color.copy(alpha = 1f)
        }

        // Inset the arc by the stroke width, scaled by the reverse animation
        val x = ((animatedReverse.element.value - 1f) * strokeWidth + strokeWidth) / 2f
        val y = (animatedReverse.element.value - 1f) * strokeWidth / 2f + strokeWidth - strokeWidth / 2
        // For example, strokeWidth 10 with reverse value 1 gives x = y = 5 and a side of canvas px
        // minus 10; value 2 gives an inset of 10 and a side of canvas px minus 20.
        drawScope.drawArc(
            color = currentColor,
            startAngle = startAngle,
            sweepAngle = sweep,
            useCenter = false,
            topLeft = Offset(x, y),
            size = Size(
                with(drawScope) { defaultCanvasSize.element.dp.toPx() } - strokeWidth - (animatedReverse.element.value - 1f) * strokeWidth,
                with(drawScope) { defaultCanvasSize.element.dp.toPx() } - strokeWidth - (animatedReverse.element.value - 1f) * strokeWidth
            ),
            style = stroke
        )
    }
}
