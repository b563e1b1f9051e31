package app.camera.ui2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

class SliderDelegate(private val scaleToOffset: (Float) -> Float, private val valueRange: ClosedFloatingPointRange<Float>, private val valueState: MutableState<Float>, private val value: Float, private val changed: Int) : Function2<Composer, Int, kotlin.Unit> {
	/**
	 * Bit 0x1 is set on the changed flags so that SyncSliderOffset recomposes instead of skipping.
	 */
	override fun invoke(composer: Composer, i: Int) {
		SyncSliderOffset(
			scaleToOffset = scaleToOffset,
			valueRange = valueRange,
			valueState = valueState,
			value = value,
			composer = composer,
			changed = changed or 0x1
		)
	}
}
