/*
 * Measures and places items side by side in a single row of equal-width columns separated by the
 * arrangement's spacing. Each item is measured at a fixed width covering its span of columns plus
 * the gaps inside it. Pixels left over from integer division go to the first items, so the row
 * fills the maximum width when the spans add up to the column count.
 */
package app.camera.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import kotlin.math.max
import kotlin.math.min

class FlowRowLayout(
    private val contents:List<Pair<@Composable () -> Unit, Int>>,
    private val horizontalArrangement: Arrangement.Horizontal,
    private val columns: Int,
): MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // Spans are read from contents by measurable index, so both lists must line up one to one;
        // a mismatch throws IllegalStateException.
        check(measurables.size == contents.size)
        if (measurables.isEmpty()) {
            return layout(constraints.minWidth,constraints.minHeight){}
        }
        var y = 0

        val spacing = horizontalArrangement.spacing.roundToPx()
        // Worked example: maxWidth 102, 3 columns, spacing 5 gives columnW 92/3 = 30 and extraW 2,
        // so a span-1 item gets 31 and a following span-2 item gets 60+1+5 = 66, totalling 102
        // with the gap.
        val columnW = max(constraints.maxWidth - (columns-1)*spacing,0) / columns
        var extraW = max(constraints.maxWidth - columnW*columns - (columns-1)*spacing,0)

        val placeables = buildList{
            measurables.forEachIndexed { index, measurable ->
                val span = contents[index].second
                // Leftover width is handed out to the first items, one pixel per column spanned
                val extra = min(extraW, span)
                extraW -= extra
                val itemWidth = columnW * span + extra + (span-1)*spacing
                val placeable = measurable.measure(Constraints.fixedWidth(itemWidth))

                if (placeable != null)
                    add(placeable)
            }
        }

        // The row is as tall as its tallest item; the list cannot be empty because the empty case
        // returned earlier.
        return layout(constraints.maxWidth, placeables.maxOfOrNull { it.height }!!) {
            var x = 0
            placeables.forEach {
                it.place(x,y)
                // Every item is placed at y 0, each one after the previous width plus one gap.
                x += it.width + spacing
            }
        }
    }
}
