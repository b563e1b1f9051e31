/*
 * Turns touches on the fast-scroll bar into jumps of the fragment's RecyclerView. On press, it
 * posts events that set the scroll mode and disable the pager, shows the labels for a
 * PhotosFragment, and records the start y and two start positions. On move, it scales the finger's
 * travel against the bar's height into an item offset from those positions. On release, cancel or
 * any other action, it hides the labels, re-enables the pager and schedules the one-second
 * animateScrollBar callback.
 */
package app.gallery.fragment

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import event.ScrollModeEvent
import event.ViewPagerEnabledEvent
import app.gallery.home.PhotosFragment
import org.greenrobot.eventbus.EventBus

/**
 * 快速滚动 触摸监听器
 */
class FastScrollTouchListener(private val fragment: BaseMediaFragment<*>) : View.OnTouchListener {
    /**
     * Returns true for every non-null event, which consumes it so the bar keeps getting the rest
     * of the gesture.
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        event ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                EventBus.getDefault().post(ScrollModeEvent(isProgress = false, scrollMode = 1))
                if (fragment is PhotosFragment) {
                    fragment.scrollBar.labelViews.forEach { it.visibility = View.VISIBLE }
                }
                EventBus.getDefault().post(ViewPagerEnabledEvent(false))
                fragment.isTouching = true
                fragment.touchDownY = event.rawY
                val layoutManager = fragment.recyclerView.layoutManager as LinearLayoutManager
                // One row back from the first fully visible item, used as the base when dragging
                // down; for example, first visible item 40 with spanCount 4 gives 36.
                fragment
                    .lastScrollPosition = layoutManager.findFirstCompletelyVisibleItemPosition() - fragment.layoutManager.spanCount
                fragment.lastPosition = layoutManager.findFirstVisibleItemPosition()
            }

            MotionEvent.ACTION_MOVE -> {
                fragment.isTouching = true
                val dragDistance: Float = event.rawY - fragment.touchDownY
                val fraction: Float = dragDistance / fragment.scrollBar.height
                // The drag distance as a share of the bar's height, scaled to the item count; for
                // example, 200 px on a 1000 px bar over 500 items gives 100.
                val increment: Int = (fragment.mediaAdapter.itemCount * fraction).toInt()
                // A positive increment starts from lastScrollPosition, and a zero or negative one
                // starts from lastPosition.
                var position: Int = (if (increment > 0) fragment.lastScrollPosition else fragment.lastPosition) + increment
                position = if (position >= 0) position else 0
                // Clamped to the last index; for example, 520 with 500 items becomes 499.
                position = if (position >= fragment.mediaAdapter.itemCount) fragment.mediaAdapter.itemCount - 1 else position
                fragment.recyclerView.scrollToPosition(position)
            }

            else -> {
                fragment.isTouching = false
                fragment.scrollBar.labelViews.forEach { it.visibility = View.GONE }
                EventBus.getDefault().post(ViewPagerEnabledEvent(true))
                fragment.mainHandler.removeCallbacksAndMessages(null)
                fragment.mainHandler.postDelayed(
                    {
                        if (!fragment.isTouching && !fragment.isDragging) {
                            fragment.animateScrollBar(hide = false)
                        }
                    },
                    1000L,
                )
            }
        }
        return true
    }
}
