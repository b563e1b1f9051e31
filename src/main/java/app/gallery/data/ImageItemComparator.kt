/*
 * Orders images by reversing ImageItem's own compareTo; if either argument is null it always
 * returns -1.
 */
package app.gallery.data

import com.fenvaro.photos.gallery.data.bean.ImageItem

object ImageItemComparator : Comparator<ImageItem?> {
    override fun compare(
        o1: ImageItem?,
        o2: ImageItem?
    ): Int {
        var result = -1
        if (o2 != null && o1 != null) {
            result = o2.compareTo(o1)
        }
        return result
    }
}
