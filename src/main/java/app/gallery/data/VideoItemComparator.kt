/*
 * Orders videos by reversing VideoItem's own compareTo; if either argument is null it always
 * returns -1.
 */
package app.gallery.data

import com.fenvaro.photos.gallery.data.bean.VideoItem

object VideoItemComparator : Comparator<VideoItem?> {
    override fun compare(
        o1: VideoItem?,
        o2: VideoItem?
    ): Int {
        var result = -1
        if (o2 != null && o1 != null) {
            result = o2.compareTo(o1)
        }
        return result
    }
}
