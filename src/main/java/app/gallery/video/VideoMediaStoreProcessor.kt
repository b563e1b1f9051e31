/*
 * Merges freshly scanned videos into the stored ones. When storage is empty, the whole input is
 * appended and returned. Otherwise each input item is found by binary search in the stored list
 * and inherits its recycled, label and favorite values. If it still differs from the stored item,
 * it is queued for update, and its featured entry is queued for deletion and possibly rebuilt. All
 * writes happen in batches after the loop, and the input list is returned.
 */
package app.gallery.video

import app.database.GalleryDataSource
import app.gallery.data.SortableBase
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import java.util.Collections

class VideoMediaStoreProcessor(
    val mediaStoreDao: GalleryDataSource
) : SortableBase<VideoItem>() {

    override fun process(data: List<VideoItem>): List<VideoItem> {
        val t1 = System.currentTimeMillis()
        val videoItems = mediaStoreDao.getAllVideos()

        val t2 = System.currentTimeMillis()
        "VideoMediaStoreProcessor.QueryTime ---> ${t2 - t1}"

        if (videoItems.isEmpty()) {
            mediaStoreDao.appendVideos(data)

            val t3 = System.currentTimeMillis()
            "VideoMediaStoreProcessor.insertAll ---> ${t3 - t1}"

            return data
        }

        // The binary search below needs the stored list in VIDEO_COMPARATOR order.
        videoItems.sortWith(VIDEO_COMPARATOR)
        val changed = ArrayList<VideoItem>()
        val updateFvi = ArrayList<FeaturedVideoItem>()
        val updateFviAux = ArrayList<FeaturedVideoItem>()
        data.forEach { newItem ->
            var oldItem: VideoItem? = null
            val i = Collections.binarySearch(
                videoItems,
                newItem,
                VIDEO_COMPARATOR
            )
            // binarySearch returns a negative insertion point when nothing matches, so only
            // non-negative indices count as found. Input items with no stored match are left
            // alone, not inserted.
            if (i in 0 until videoItems.size) {
                oldItem = videoItems[i]
            }
            if (oldItem != null) {
                // Carry over the properties stored for the existing item
                if (oldItem.recycled) newItem.recycled = true

                // Keep the label
                newItem.label = oldItem.label

                // Keep the favourite flag
                newItem.favorite = oldItem.favorite

                // This compares after the stored values are copied in, so an item that differs
                // only in recycled, label or favorite counts as unchanged and is skipped.
                if (oldItem == newItem) return@forEach

                changed.add(newItem)
                val fvi = mediaStoreDao.getFeaturedVideoById(newItem.id)
                if (fvi != null) {
                    // Every featured entry of a changed item is passed to deleteFeaturedVideos,
                    // even when its title matches.
                    updateFviAux.add(fvi)
                    // A fresh entry is built from the changed item only when the stored
                    // featuredYear differs from its dateLabel, and it keeps the old featuredYear.
                    // Otherwise the old entry is only deleted.
                    if (fvi.featuredYear != newItem.dateLabel) {
                        val newFvi = FeaturedVideoItem(newItem)
                        newFvi.featuredYear = fvi.featuredYear
                        updateFvi.add(newFvi)
                    }
                }
            }
        }

        // updateVideos runs even when nothing changed. Featured deletions are issued before
        // setFeaturedVideos writes the rebuilt entries.
        mediaStoreDao.updateVideos(changed)
        if (updateFviAux.isNotEmpty()) mediaStoreDao.deleteFeaturedVideos(updateFviAux)
        if (updateFvi.isNotEmpty()) mediaStoreDao.setFeaturedVideos(updateFvi)

        val t4 = System.currentTimeMillis()
        "VideoMediaStoreProcessor ---> ${t4 - t1}"

        // Restore the natural order of the queried list
        videoItems.sortWith(NATURAL_COMPARATOR)
        return data
    }
}
