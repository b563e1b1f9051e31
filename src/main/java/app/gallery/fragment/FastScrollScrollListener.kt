/*
 * Reacts to the RecyclerView's scroll state and scroll offset to drive the fragment's fast-scroll
 * bar. A scroll-state change updates the fragment's isDragging flag and shows the bar when a drag
 * starts before the list's end. When scrolling stops, it schedules animateScrollBar on mainHandler
 * one second later unless a touch or drag is active. Each scroll event maps the list's scroll
 * offset onto the bar's track, moves the thumb and its date label together, and sets the label to
 * the year and month of the item under the thumb. It shares isTouching and isDragging with
 * FastScrollTouchListener, which sets isTouching.
 */
package app.gallery.fragment

import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_DRAGGING
import androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE
import app.storage.DateFormats
import app.timeline.DateItem

/**
 * 快速滚动 滚动监听器
 */
class FastScrollScrollListener(private val fragment: BaseMediaFragment<*>) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
        when (newState) {
            SCROLL_STATE_IDLE -> {
                fragment.isDragging = false
                if (!fragment.isTouching) {
                    // Clearing every pending callback on the handler first means only the latest
                    // idle event's delayed action runs, so repeated stops don't stack timers.
                    fragment.mainHandler.removeCallbacksAndMessages(null)
                    fragment.mainHandler.postDelayed(
                        {
                            // Checked again when the callback fires, because a touch or a new drag
                            // may have begun during the one-second wait.
                            if (!fragment.isTouching && !fragment.isDragging) {
                                fragment.animateScrollBar(hide = false)
                            }
                        },
                        1000L,
                    )
                }
            }

            SCROLL_STATE_DRAGGING -> {
                fragment.isDragging = true
                // 仅当非最后一个item时，才显示fastScroller bar
                if (fragment.recyclerView.layoutManager is LinearLayoutManager) {
                    val layoutManager = fragment.recyclerView.layoutManager as GridLayoutManager
                    val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                    // The bar is shown only if the last fully visible item is not the adapter's
                    // final item; for example, with 100 items and position 99 fully visible, the
                    // visibility is left unchanged.
                    if (lastVisibleItemPosition < fragment.mediaAdapter.itemCount - 1) {
                        fragment.scrollBar.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        val scrollBarHelper = fragment.scrollBar
        val recyclerView = scrollBarHelper.recyclerView
        if (recyclerView == null) {
            return
        }
        var recyclerViewTotalHeight: Int = recyclerView.computeVerticalScrollRange()
        // A zero or negative range becomes 0, which makes the scrollable height non-positive and
        // so forces the ratio to 0.
        recyclerViewTotalHeight = if (recyclerViewTotalHeight <= 0) 0 else recyclerViewTotalHeight
        val recyclerViewOffsetY: Int = recyclerView.computeVerticalScrollOffset()
        val recyclerViewVisibleHeight: Int = recyclerView.computeVerticalScrollExtent()
        val recyclerViewScrollableHeight = recyclerViewTotalHeight - recyclerViewVisibleHeight
        // Fraction of the scrollable distance already scrolled; for example, range 5000, extent
        // 1000 and offset 2000 give 2000 / 4000 = 0.5.
        val ratio: Float = if (recyclerViewScrollableHeight <= 0) 0f else (recyclerViewOffsetY * 1.0 / recyclerViewScrollableHeight).toFloat()
        // The thumb can travel only the track height minus its own height, so its bottom never
        // passes the track; for example, track 800, thumb 100 and ratio 0.5 give a translationY of
        // 350.
        val trackHeight: Float = (scrollBarHelper.scrollBarTrack.height - scrollBarHelper.scrollbar.height).toFloat()
        val proportionalBarHeight: Float = ratio * trackHeight

        // 设置 scrollbar & datatext 的 translationY 属性
        scrollBarHelper.scrollbar.translationY = proportionalBarHeight
        scrollBarHelper.dataText.translationY = proportionalBarHeight

        recyclerView.adapter?.let {
            // Finds the child at x 0 and at the thumb's current y value, so the label follows the
            // moved thumb.
            val child = recyclerView.findChildViewUnder(0f, scrollBarHelper.scrollbar.y)
            when {
                child != null -> {
                    val itemAdapterPosition = recyclerView.getChildAdapterPosition(child)
                    // A child that is being removed or not yet bound has no adapter position, and
                    // then the label keeps its previous text.
                    if (itemAdapterPosition == RecyclerView.NO_POSITION) return@let
                    when (it) {
                        is GalleryAdapter<*> -> {
                            // Treats the entry at the adapter position as a DateItem, so the
                            // current list must line up with adapter positions and hold only
                            // DateItem entries, or the cast throws.
                            val timestamp = (it.getCurrentList()[itemAdapterPosition] as DateItem).timestamp
                            scrollBarHelper.dataText.text = DateFormats.formatYearMonth(timestamp)
                        }

                        is ConcatAdapter -> {
                            val mainAdapter = it.adapters
                            if (it.adapters.isNotEmpty()) {
                                val adapter = mainAdapter[0]
                                if (adapter is GalleryAdapter<*>) {
                                    // Only the first child adapter is used, and the concatenated
                                    // position is used directly; this matches because the first
                                    // adapter's positions start at 0.
                                    val timestamp = (adapter.getCurrentList()[itemAdapterPosition] as DateItem).timestamp
                                    scrollBarHelper.dataText.text = DateFormats.formatYearMonth(timestamp)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
