/*
 * Reconciles stored videos with a freshly supplied list. Stored videos with no equal item in the
 * input are deleted along with their featured entries, and input videos with no equal stored item
 * are appended. Matching uses VideoItem equality through a small private checker. The input list
 * is returned as is; only storage changes. Both membership checks scan a whole list for each item,
 * so the work grows with the product of the two sizes.
 */
package app.gallery.video

import app.database.GalleryDataSource
import app.gallery.data.SortableBase
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem

class VideoCompareProcessor(
    val mediaStoreDao: GalleryDataSource,
) : SortableBase<VideoItem>() {

    override fun process(data: List<VideoItem>): List<VideoItem> {
        val t1 = System.currentTimeMillis()
        val videoList = mediaStoreDao.getAllVideos()
        // videoList is ordered with MediaItem.COMPARATOR before it is compared against data.
        videoList.sortWith(MediaItem.COMPARATOR)

        val toInsert = ArrayList<VideoItem>()
        val toDelete = ArrayList<VideoItem>()
        val toDelFeaturedVideos = ArrayList<FeaturedVideoItem>()

        val checker = VideoEqualityChecker()
        for (videoItem in videoList) {
            // Items reported here also drop their featured entry, when one exists for the same id.
            if (data.none { checker.areSame(videoItem, it) }) {
                toDelete.add(videoItem)
                val fvi = mediaStoreDao.getFeaturedVideoById(videoItem.id)
                if (null != fvi) toDelFeaturedVideos.add(fvi)
            }
        }
        for (videoItem in data) {
            // Input items with no equal stored item are new and are queued for append.
            if (videoList.none { checker.areSame(it, videoItem) }) toInsert.add(videoItem)
        }
        if (toDelete.isNotEmpty()) {
            mediaStoreDao.deleteVideos(toDelete)
            "VideoCompareProcessor ---> deleteVideo ${toDelete.size}"
        }
        if (toInsert.isNotEmpty()) {
            mediaStoreDao.appendVideos(toInsert)
            "VideoCompareProcessor ---> insertAllVideos ${toInsert.size}"
        }
        if (toDelFeaturedVideos.isNotEmpty()) {
            mediaStoreDao.deleteFeaturedVideos(toDelFeaturedVideos)
        }

        val t2 = System.currentTimeMillis()

        "VideoCompareProcessor ---> ${t2 - t1}"

        // Only storage is changed; the caller gets back the same list it passed in.
        return data
    }

    private class VideoEqualityChecker {
        fun areSame(first: Any?, second: Any?): Boolean {
            // Either cast throws if its argument is not a VideoItem, and a null argument also
            // fails the non-null cast.
            first as VideoItem
            second as VideoItem
            return first == second
        }
    }
}
