/*
 * Click callback that launches a coroutine in the given scope to jump the pager straight to a
 * fixed page with scrollToPage, which does not animate; invoke returns before the jump completes.
 */
package app.camera.ui2

import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.google.accompanist.pager.ExperimentalPagerApi

@OptIn(ExperimentalPagerApi::class)
class ScrollToIndexAction(
    private val composableScope: CoroutineScope,
    private val pagerState: PagerState,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        composableScope.launch {
            pagerState.scrollToPage(index);
        }
    }
}
