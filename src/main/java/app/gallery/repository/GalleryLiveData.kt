package app.gallery.repository

import androidx.lifecycle.u_2
import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * A single object per process, so every reader of these fields shares the same holders.
 */
object GalleryLiveData {
    val mediaListLiveData = u_2<List<MediaItem>>()
    val recycleBinListLiveData = u_2<List<MediaItem>>()
    val mediaCountLiveData = u_2<Int>()
    val selectedCountLiveData = u_2<Int>()
}
