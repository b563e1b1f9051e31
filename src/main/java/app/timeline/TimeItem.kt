/*
 * Groups MediaItem lists under an itemType with an optional title and dateTaken. Its generated
 * equals and hashCode cover all five properties, so changing itemType, multipleData or dateTaken
 * changes its hash.
 */
package app.timeline

import com.fenvaro.photos.gallery.data.bean.MediaItem

data class TimeItem(
    var itemType: Int,
    val  data: List<MediaItem> = emptyList(),
    val title: String? = null,
    var multipleData: List<List<MediaItem>> = emptyList(),
    var dateTaken: Long = 0
) {

    companion object {
        /**
         * One shared TimeItemComparator instance, created once with the companion.
         */
        val COMPARATOR: Comparator<TimeItem> = TimeItemComparator();
    }
}
