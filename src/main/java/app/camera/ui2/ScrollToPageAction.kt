/*
 * Click callback for a filter tab. In the given scope it jumps the pager to the page, records that
 * page in tempClickPage, and then scrolls the item list to the position that totalList holds at
 * the next index.
 */
package app.camera.ui2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.google.accompanist.pager.ExperimentalPagerApi

@OptIn(ExperimentalPagerApi::class)
class ScrollToPageAction(
    private val composableScope: CoroutineScope,
    private val pagerState: PagerState,
    private val page: Int,
    private val tempClickPage: MutableState<Int>,
    private val state: LazyListState,
    private val totalList: MutableState<List<Int>>
) : () -> Unit {
    override fun invoke() {
        composableScope.launch {
            pagerState.scrollToPage(page);
            // This is set only after the pager jump finishes, so tab titles see the click once the
            // page is already current.
            tempClickPage.value = page;
            composableScope.launch {
                // totalList is read at tempClickPage + 1, so it needs at least page + 2 entries;
                // for example, page 0 scrolls the list to item totalList[1].
                state.scrollToItem(totalList.value[tempClickPage.value + 1]);
            }
        }
    }
}
