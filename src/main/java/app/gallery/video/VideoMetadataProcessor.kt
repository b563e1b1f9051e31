/*
 * Reads duration, size and rotation from each video file with MediaMetadataRetriever and writes
 * the corrected values back to storage. Only items whose file reports a rotation are updated,
 * together with any featured entry for the same id. A failure on one file skips just that file.
 * All updates go out in two batch calls after the loop, and the input list is returned.
 */
package app.gallery.video

import android.media.MediaMetadataRetriever
import app.database.GalleryDataSource
import app.gallery.data.SortableBase
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.VideoItem

class VideoMetadataProcessor(
    private val mediaStoreDao: GalleryDataSource
) : SortableBase<VideoItem>() {

    override fun process(data: List<VideoItem>): List<VideoItem> {
        val updateVidItems = ArrayList<VideoItem>()
        val updateFviItems = ArrayList<FeaturedVideoItem>()
        val it = data.listIterator()
        while (it.hasNext()) {
            // A new retriever is made for each item and released in finally, whether the item
            // succeeds or fails.
            val mmr = MediaMetadataRetriever()
            try {
                val vidItem = it.next()
                // Any exception from here on skips only this item; the items
                // collected so far are still written below.
                mmr.setDataSource(vidItem.path)

                val rotation =
                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                val videoWidth = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                val videoHeight =
                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                // Duration is read from the file only when the stored value is zero. Long.decode
                // also accepts hex or octal prefixed text.
                if (0L == vidItem.duration) {
                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.let {
                        vidItem.duration = java.lang.Long.decode(it)
                    }
                }
                // Without a rotation value the item is neither updated nor collected, even if its
                // duration was filled in above.
                if (null != rotation) {
                    val rot = Integer.parseInt(rotation)
                    // This swaps width and height for quarter-turn rotations. For 90 the test
                    // gives 1 % 2 = 1 and for 270 it gives 3 % 2 = 1, so both swap. For 0 and 180
                    // it gives 0 and 2 % 2 = 0, so neither swaps.
                    if (rot / 90 % 2 == 1) {
                        videoWidth?.let { vidItem.height = Integer.parseInt(it) }
                        videoHeight?.let { vidItem.width = Integer.parseInt(it) }
                    } else {
                        videoWidth?.let { vidItem.width = Integer.parseInt(it) }
                        videoHeight?.let { vidItem.height = Integer.parseInt(it) }
                    }
                    vidItem.resolution = "${vidItem.width} x ${vidItem.height}"
                    updateVidItems.add(vidItem)

                    mediaStoreDao.getFeaturedVideoById(vidItem.id)?.let {
                        it.width = vidItem.width
                        it.height = vidItem.height
                        it.resolution = vidItem.resolution
                        it.duration = vidItem.duration
                        updateFviItems.add(it)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                continue
            } finally {
                mmr.release()
            }
        }
        mediaStoreDao.updateVideos(updateVidItems)
        mediaStoreDao.updateFeaturedVideos(updateFviItems)

        return data
    }
}
