/*
 * Accepts composable items one at a time, each with an optional function that turns a grid span
 * scope into a GridItemSpan.
 */
package app.camera.ui2

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** A scope that receives items with an optional span. */
@OptIn(ExperimentalFoundationApi::class)
interface LazyContentScope {
    fun addItems(span: ((LazyGridItemSpanScope)->GridItemSpan)?, content: @Composable LazyItemScope.() -> Unit)
}
