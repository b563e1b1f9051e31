/*
 * Clamps a requested slider value to its range, snaps it to the nearest tick when steps are set,
 * and passes it on only if it differs from the current value.
 */
package app.camera.ui2

import androidx.compose.ui.util.lerp

class SliderStepSnapper(
    private val valueRange: ClosedFloatingPointRange<Float>,
    private val steps: Int,
    private val tickFractions: List<Float>,
    private val coerced: Float,
    private val onValueChange: (Float) -> Unit,
) : Function1<Float, Boolean> {

    override fun invoke(requested: Float): Boolean {
        var newValue = requested.coerceIn(valueRange.start, valueRange.endInclusive)
        // With discrete steps, snap to the nearest tick value
        if (steps > 0) {
            // Fractions map linearly into the range. For example, range 0..10 with fractions 0,
            // 0.5 and 1 gives ticks 0, 5 and 10, so a request of 3.4 snaps to 5. An empty list
            // leaves the clamped value unchanged.
            val tickValues = tickFractions.map { fraction ->
                lerp(valueRange.start, valueRange.endInclusive, fraction)
            }
            val closest = tickValues.minByOrNull { Math.abs(it - newValue) }
            if (closest != null) {
                newValue = closest
            }
        }
        // When the value equals the current one, the method returns false without calling
        // onValueChange.
        return if (newValue == coerced) {
            false
        } else {
            onValueChange(newValue)
            true
        }
    }
}
