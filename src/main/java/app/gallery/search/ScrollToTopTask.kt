package app.gallery.search

/**
 * Pauses every row except the first, then resets the first row's playback.
 */
class ScrollToTopTask(private val fragmentRef: TimeFragment) : Runnable {

    override fun run() {
        fragmentRef.scrollToTopPosition(0)
        val viewHolder = fragmentRef.mTimeRecyclerView
            .findViewHolderForAdapterPosition(0) as? TimeAdapter.TimeEventViewHolder
        viewHolder?.resetPlayState()
    }
}
