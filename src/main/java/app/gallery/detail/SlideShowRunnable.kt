/*
 * A Runnable that passes its fixed start-or-stop flag to the target's video view setSlideShow.
 */
package app.gallery.detail

class SlideShowRunnable(
    private val target: DetailFragment,
    private val startOrStop: Boolean
) : Runnable {
    override fun run() {
        DetailFragment.getVideoView(target).setSlideShow(startOrStop)
    }

}
