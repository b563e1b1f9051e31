package app.camera.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.layout.Layout

/** One item of a lazy list interval: [size] items from [startIndex], made by [content]. */
class Interval<T>(val startIndex: Int, val size: Int, val content: T)

/** One row of the grid: each item takes its span of the [nColumns] columns. */
@Composable
fun GridRow(
    nColumns: Int,
    horizontalArrangement: Arrangement.Horizontal,
    rowContent: List<Pair<@Composable () -> Unit, Int>>
) {
    Layout(
        content = { rowContent.forEach { it.first() } },
        measurePolicy = remember(rowContent, horizontalArrangement, nColumns) {
            FlowRowLayout(rowContent, horizontalArrangement, nColumns)
        }
    )
}
