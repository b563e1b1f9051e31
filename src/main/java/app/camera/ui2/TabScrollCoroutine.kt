/*
 * Animates the holder's scroll state by the distance from its current position to the computed
 * offset, using OffsetSpec.
 */
package app.camera.ui2

import androidx.compose.foundation.gestures.animateScrollBy

class TabScrollCoroutine(private val holder: ScrollStateHolder, private val calculatedOffset: Int) {
	suspend operator fun invoke() {
		val scrollState = holder.scrollState
		val delta = calculatedOffset - scrollState.value
		scrollState.animateScrollBy(delta.toFloat(), OffsetSpec)
	}
}
