/*
 * Captures a column count, a horizontal arrangement and content-and-span pairs, so invoking the
 * object later calls GridRow with exactly those arguments.
 */
package app.camera.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composable

class RowContentLambda(private val nColumns: Int, private val horizontalArrangement: Arrangement.Horizontal, private val rowContent: List<Pair<@Composable (() -> kotlin.Unit), Int>>) {
	/**
	 * Runs GridRow again with the captured arguments.
	 */
	@Composable
	operator fun invoke() {
		GridRow(
			nColumns = nColumns,
			horizontalArrangement = horizontalArrangement,
			rowContent = rowContent
		)
	}
}
