package app.camera.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

class RowContentLambda(private val nColumns: Int, private val horizontalArrangement: Arrangement.Horizontal, private val rowContent: List<Pair<@Composable (() -> kotlin.Unit), Int>>, private val changed: Int) : Function2<Composer, Int, kotlin.Unit> {
	override fun invoke(composer: Composer, i: Int) {
		// Bit 0x1 is set on the changed flags so that the re-invoked GridRow recomposes instead of
		// skipping.
		GridRow(
			nColumns = nColumns,
			horizontalArrangement = horizontalArrangement,
			rowContent = rowContent,
			composer = composer,
			changed = changed or 0x1
		)
	}
}
