/*
 * Posted from TimeFragment's observer: pauses every bound card except position 0, then resets that
 * first card's playback.
 */
package app.gallery.search

class ScrollToTopTask(private val fragment: TimeFragment) : Runnable {

    override fun run() {
        fragment.scrollToTopPosition(0)
        val viewHolder = fragment.mTimeRecyclerView
            .findViewHolderForAdapterPosition(0) as? TimeAdapter.TimeEventViewHolder
        viewHolder?.resetPlayState()
    }
}
