/*
 * A no-argument callback that maps the value to an offset and writes it into the state only when
 * it differs by more than a thousandth of the range, e.g. 0.01 for 0..10.
 */
package app.camera.ui2

import androidx.compose.runtime.MutableState
import kotlin.math.abs

class SliderSnapCheck(
    private val valueRange: ClosedFloatingPointRange<Float>,
    private val scaleToOffset: (Float) -> Float,
    private val value: Float,
    private val valueState: MutableState<Float>,
) : Function0<Unit> {
    override fun invoke() {
        val minStep = (valueRange.endInclusive - valueRange.start) / 1000
        val newOffset = scaleToOffset(value)
        if (abs(newOffset - valueState.value) > minStep) {
            valueState.value = newOffset
        }
    }
}
