package app.gallery.data

import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * Orders media items by [MediaItem.timestamp], largest first.
 * If either item is null, the result is -1.
 */
object MediaDateComparator : Comparator<Any?> {
    /**
     * A non-MediaItem argument throws ClassCastException; b-before-a puts newer timestamps first.
     */
    override fun compare(x: Any?, y: Any?): Int {
        val a = x as MediaItem?
        val b = y as MediaItem?
        return if (a != null && b != null) b.timestamp.compareTo(a.timestamp) else -1
    }
}
