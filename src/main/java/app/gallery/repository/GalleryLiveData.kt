/*
 * Holds shared MutableLiveData singletons for the media list, recycle-bin list, media count and
 * selected count.
 */
package app.gallery.repository

import androidx.lifecycle.MutableLiveData
import com.fenvaro.photos.gallery.data.bean.MediaItem

object GalleryLiveData {
    val mediaListLiveData = MutableLiveData<List<MediaItem>>()
    val recycleBinListLiveData = MutableLiveData<List<MediaItem>>()
    val mediaCountLiveData = MutableLiveData<Int>()
    val selectedCountLiveData = MutableLiveData<Int>()
}
