package app.gallery.video

import app.database.GalleryDataSource
import app.gallery.data.SortableBase
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import kn.b_2
import qn.a_2
import qn.g_2

class VideoCompareProcessor(
    val mediaStoreDao: GalleryDataSource,
) : SortableBase<VideoItem>() {

    override fun process(data: List<VideoItem>): List<VideoItem> {
        val t1 = System.currentTimeMillis()
        val videoList = mediaStoreDao.getAllVideos()
        // videoList is ordered with MediaItem.SORT_COMPARATOR before it is compared against data.
        videoList.sortWith(MediaItem.SORT_COMPARATOR)

        val toInsert = ArrayList<VideoItem>()
        val toDelete = ArrayList<VideoItem>()
        val toDelFeaturedVideos = ArrayList<FeaturedVideoItem>()

        // The stored list goes first and data second; items are matched with VideoEqualityChecker.
        g_2(videoList, data, VideoEqualityChecker())
            .c()
            .a(object : a_2 {
                override fun a(item: Any?) {
                    val videoItem = item as VideoItem
                    // Do nothing
                }

                // Items reported here are collected and written together after the walk, not one
                // at a time.
                override fun b(item: Any?) {
                    val videoItem = item as VideoItem
                    toInsert.add(videoItem)
                }

                override fun c(item: Any?) {
                    val videoItem = item as VideoItem
                    toDelete.add(videoItem)
                    // Each item reported here also drops its featured entry, when one exists for
                    // the same id.
                    val fvi = mediaStoreDao.getFeaturedVideoAt(videoItem.id)
                    if (null != fvi) toDelFeaturedVideos.add(fvi)
                }
            })
        // Each write runs only for a non-empty list, so an unchanged list causes no DAO calls.
        if (toDelete.isNotEmpty()) {
            mediaStoreDao.addVideos(toDelete)
            "VideoCompareProcessor ---> deleteVideo ${toDelete.size}"
        }
        if (toInsert.isNotEmpty()) {
            mediaStoreDao.appendVideos(toInsert)
            "VideoCompareProcessor ---> insertAllVideos ${toInsert.size}"
        }
        if (toDelFeaturedVideos.isNotEmpty()) {
            mediaStoreDao.replaceFeaturedVideos(toDelFeaturedVideos)
        }

        val t2 = System.currentTimeMillis()

        "VideoCompareProcessor ---> ${t2 - t1}"

        // The input list is returned as given; this pass only updates mediaStoreDao.
        return data
    }

    private class VideoEqualityChecker : b_2 {
        override fun a(first: Any?, second: Any?): Boolean {
            first as VideoItem
            second as VideoItem
            // Uses VideoItem equality, so whatever equals compares decides what counts as changed.
            return first == second
        }
    }
}
