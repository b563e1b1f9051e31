/*
 * Holds an offset mapping, value range, offset state and value, and when invoked inside
 * composition passes them unchanged to SyncSliderOffset.
 */
package app.camera.ui2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class SliderDelegate(private val scaleToOffset: (Float) -> Float, private val valueRange: ClosedFloatingPointRange<Float>, private val valueState: MutableState<Float>, private val value: Float) {
	/**
	 * Runs SyncSliderOffset again with the captured arguments.
	 */
	@Composable
	operator fun invoke() {
		SyncSliderOffset(
			scaleToOffset = scaleToOffset,
			valueRange = valueRange,
			valueState = valueState,
			value = value
		)
	}
}
