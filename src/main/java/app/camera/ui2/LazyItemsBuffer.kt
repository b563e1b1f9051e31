/*
 * Collects items added through LazyContentScope into intervals and turns them into rows of
 * content-and-span pairs, the same pair type FlowRowLayout takes. addItems appends one single-item
 * interval per call. findInterval maps an absolute index to its interval, first checking the
 * cached lastInterval and then binary searching by start index. measureItems starts at a given
 * index and keeps taking items until their clamped spans fill spanCount columns or the items run
 * out. Each item's span comes from itemSpan.
 */
package app.camera.ui2

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.GridItemSpan
import androidx.compose.foundation.lazy.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import kotlin.math.sqrt

@OptIn(ExperimentalFoundationApi::class)
class LazyItemsBuffer(val spanCount:Int):LazyContentScope {
    var hasSpan = false
    var lastLineIndex = 0
    var lastLineStartIndex = 0
    val intervals = ItemList<IntervalItem>()
    val startIndices = arrayListOf(0)

    class IntervalItem(val itemContent: LazyItemScope.(Int) -> (@Composable () -> Unit),
                               val span: LazyGridItemSpanScope.(Int) -> GridItemSpan)

    var cachedIndex = -1

    override fun addItems(
        span: ((LazyGridItemSpanScope) -> GridItemSpan)?,
        content: @Composable (LazyItemScope.() -> Unit)
    ) {
        // The index is ignored; the returned composable calls content with the LazyItemScope that
        // itemContent is later invoked on.
        val itemContent = fun LazyItemScope.(index: Int) = @Composable { content() }
        val item = IntervalItem(
            itemContent,
            if (span != null) { { span(this) } } else DefaultSpan,
        )
        val interval = Interval(intervals.size, 1, item)
        // The size is read for the interval's start before it is incremented, so interval starts
        // run 0, 1, 2 in the order items are added.
        intervals.size += 1
        intervals.items.add(interval)
        if (span != null)
            hasSpan = true
    }

    @OptIn(ExperimentalFoundationApi::class)
    var lastInterval: Interval<IntervalItem>? = null

    val pendingSpans: MutableList<Int> = mutableListOf()

    object DefaultSpanScope : LazyGridItemSpanScope

    fun findInterval(index: Int): Interval<IntervalItem> {
        // Reuse the last interval when it contains the index
        val last = lastInterval
        // A hit requires startIndex <= index < startIndex + size, which saves the search when
        // consecutive lookups fall in the same interval.
        if (last != null && index < last.size + last.startIndex && last.startIndex <= index)
            return last

        val list = intervals.getIntervals()
        return (when {
        index !in 0..<intervals.size -> throw IndexOutOfBoundsException(
            "Index $index, size ${intervals.size}"
        )

        else -> {
                // Binary search for the interval that starts at or before the index
                var start = 0
                var end = list.lastIndex
                // With starts 0,1,2,3 and index 2: the first midpoint is 1, below 2, so start
                // becomes 2. The next midpoint is 2, which matches exactly and breaks.
                while (start < end) {
                    val midIndex = start + (end - start) / 2
                    val midStart = list[midIndex].startIndex
                    if (midStart == index) {
                        start = midIndex
                        break
                    }
                    if (midStart > index) {
                        end = midIndex - 1
                        continue
                    }
                    start = midIndex + 1
                    if (index < list[start].startIndex) {
                        start = midIndex
                        break
                    }
                }
                list[start]
            }
        }).apply {
            lastInterval = this
        }
    }

    fun measureItems(
        itemIndex: Int,
        span: Int,
        scope: LazyItemScope
    ) = buildList<Pair<@Composable () -> Unit, Int>>(spanCount) {
        var itemIndex = itemIndex
        var runningSpan = 0
        // Example with spanCount 4 and spans 1, 5, 2: the first item takes 1, the second is
        // clamped to the remaining 3, reaching 4, so the third starts the next row. Spans are at
        // least 1, so the loop always ends.
        while (runningSpan < spanCount && itemIndex < intervals.size) {
            val itemSpan = itemSpan(itemIndex, span, runningSpan, spanCount - runningSpan)
            val interval = findInterval(itemIndex)
            val itemOffset = itemIndex - interval.startIndex
            val item = interval.content.itemContent(scope,itemOffset)
            add(element = Pair(item, itemSpan))

            itemIndex++
            runningSpan += itemSpan
        }
    }

    /**
     * The integer division happens before the conversion to double, so 20 items over 4 columns
     * give sqrt(5.0) = 2.23, then 2 + 1 = 3.
     */
    fun estimateRows() = sqrt((intervals.size / spanCount * 1.0)).toInt()+1

    companion object {
        val DefaultSpan: LazyGridItemSpanScope.(Int) -> GridItemSpan = { GridItemSpan(1) }
    }

    fun itemSpan(index: Int, lineSize: Int, currentSpan: Int, maxSpan: Int): Int {
        val interval = findInterval(index)
        val localIndex = index - interval.startIndex
        // The span lambda is given the interval-local index, and its result is clamped to between
        // 1 and the columns still free in the row.
        return interval.content.span(DefaultSpanScope, localIndex).currentLineSpan
            .coerceIn(minimumValue = 1, maximumValue = maxSpan)
    }
}
