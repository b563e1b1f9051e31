package app.gallery.data

import com.fenvaro.photos.gallery.data.bean.VideoItem

/**
 * Base type for sortable values: a step of the media sync that works over one list and writes
 * what it finds to the database.
 */
abstract class SortableBase<T : Comparable<T>> {

    abstract fun process(data: List<T>): List<T>

    companion object {
        /** Newest first. */
        val VIDEO_COMPARATOR: Comparator<VideoItem?> = VideoItemComparator

        /** Descending natural order. */
        val NATURAL_COMPARATOR: Comparator<Any?> = NaturalOrderComparator
    }
}
