/*
 * Advances a ViewPager2 on a timer as a slideshow, filtered and ordered by SlideshowSettings.
 * Construction sorts item positions into image, video and all lists; the runnable, posted on a
 * main-thread handler, picks the next position with pickNextPosition, moves the pager and posts
 * itself again after interval. When no next position exists it calls stop, which cancels pending
 * runs and tells the callback. rebuildIndexes and pickNextPosition lock the same controller, so
 * the lists are not cleared while a pick reads them.
 */
package app.gallery.detail

import android.os.Handler
import android.os.Looper
import androidx.viewpager2.widget.ViewPager2
import app.settings.SlideshowSettings
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import java.util.Random
import kotlin.math.abs

/**
 * A class that controls a slideshow over a ViewPager2.
 */
class SlideshowController(
    val settings: SlideshowSettings,
    val viewPager: ViewPager2,
    val mediaItems: List<MediaItem>,
    val callback: DetailActionCallback?
) {
    /**
     * Positions into mediaItems in ascending order, filled by rebuildIndexes.
     */
    val imageIndexes = ArrayList<Int>()
    val videoIndexes = ArrayList<Int>()
    val allIndexes = ArrayList<Int>()

    init {
        rebuildIndexes()
    }

    /**
     * Settings give seconds, e.g. 3 becomes 3000 ms; read once at construction.
     */
    val interval = settings.intervalTime * 1000L
    var running = false
    var paused = false

    val handler = Handler(Looper.getMainLooper())

    @Synchronized
    fun rebuildIndexes() {
        imageIndexes.clear()
        videoIndexes.clear()
        allIndexes.clear()

        for (i in mediaItems.indices) {
            allIndexes.add(i)

            if (mediaItems[i] is ImageItem) {
                imageIndexes.add(i)
            } else if (mediaItems[i] is VideoItem) {
                videoIndexes.add(i)
            }
        }
    }

    val runnable: Runnable = Runnable {
        // While paused it only re-posts itself, checking again every interval without moving.
        if (paused) {
            handler.postDelayed(runnable, interval)
            return@Runnable
        }

        val position = viewPager.currentItem
        val next = when {
            settings.containImage && settings.containVideo -> pickNextPosition(
                this,
                allIndexes
            )
            // Images only: from a video the show jumps to the first image, otherwise to the next
            // image; -1 if there are none.
            settings.containImage && !settings.containVideo -> {
                if (mediaItems[position] is VideoItem) {
                    if (imageIndexes.isNotEmpty()) imageIndexes[0] else -1
                } else {
                    pickNextPosition(this, imageIndexes)
                }
            }
            settings.containVideo && !settings.containImage -> {
                if (mediaItems[position] is ImageItem) {
                    if (videoIndexes.isNotEmpty()) videoIndexes[0] else -1
                } else {
                    pickNextPosition(this, videoIndexes)
                }
            }
            else -> -1
        }

        when {
            next == -1 -> {
                stop()
            }
            next in 0 until mediaItems.size -> {
                // Animates only between neighbours, e.g. 4 to 5 scrolls smoothly while 4 to 0
                // jumps.
                viewPager.setCurrentItem(next, abs(next - viewPager.currentItem) <= 1)
                handler.postDelayed(runnable, interval)
            }
        }
    }

    fun stop() {
        handler.removeCallbacks(runnable)
        callback?.onSlideshowStopped()
    }

    companion object {
        /**
         * Picks the next position from [indexes] by the random, loop and reverse settings,
         * or -1 when there is none.
         */
        fun pickNextPosition(controller: SlideshowController, indexes: List<Int>): Int {
            synchronized(controller) {
                if (indexes.isEmpty()) {
                    return -1
                }

                val position = controller.viewPager.currentItem

                // -1 when the current item is not in indexes: looping then restarts at an end of
                // the list, random with two entries picks indexes[0], and non-looping returns -1.
                val index = indexes.indexOf(position)

                return when {
                    controller.settings.randomOrder -> {
                        // With one entry it returns it even if it is current; with two it
                        // alternates.
                        when (indexes.size) {
                            1 -> indexes[0]
                            2 -> {
                                if (indexes.indexOf(position) == 0) {
                                    indexes[index + 1]
                                } else {
                                    indexes[0]
                                }
                            }
                            else -> {
                                val random = Random()
                                var nextIndex: Int
                                // Draws until it differs from the current position; this ends
                                // since positions are distinct, e.g. [1,4,7] at 4 yields 1 or 7.
                                while (true) {
                                    nextIndex = random.nextInt(indexes.size)
                                    if (indexes[nextIndex] != position) {
                                        break
                                    }
                                }
                                indexes[nextIndex]
                            }
                        }
                    }
                    // Looping wraps, e.g. [0,2,5] at 5 goes to 0, or in reverse at 0 goes to 5.
                    controller.settings.loop -> {
                        if (controller.settings.reversePlayback) {
                            if (index > 0) {
                                indexes[index - 1]
                            } else {
                                indexes[indexes.size - 1]
                            }
                        } else {
                            if (index in 0 until indexes.size - 1) {
                                indexes[index + 1]
                            } else {
                                indexes[0]
                            }
                        }
                    }
                    else -> {
                        // Without loop the ends return -1, e.g. [1,3,4] at 4 going forward, which
                        // makes the runnable stop the show.
                        if (controller.settings.reversePlayback) {
                            if (index > 0) {
                                indexes[index - 1]
                            } else {
                                -1
                            }
                        } else {
                            if (index in 0 until indexes.size - 1) {
                                indexes[index + 1]
                            } else {
                                -1
                            }
                        }
                    }
                }
            }
        }
    }
}
