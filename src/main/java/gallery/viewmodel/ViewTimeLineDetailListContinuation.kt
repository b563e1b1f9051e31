package gallery.viewmodel

import app.gallery.repository.GalleryLiveData
import app.gallery.repository.SortedTimeLineDataLoader
import com.fenvaro.photos.gallery.data.bean.MediaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HomeViewModel.viewTimeLineDetailList(clickItem : MediaItem?,inSelect: Boolean) {
    val comparator = MediaItem.COMPARATOR
    // binarySearch below needs this list sorted by COMPARATOR, or the index it returns is
    // unreliable.
    val detailList: List<MediaItem> =
        withContext(Dispatchers.IO, SortedTimeLineDataLoader(repository))

    var index = 0
    // With a null clickItem, neither count LiveData is touched.
    clickItem?.let {
        index = detailList.binarySearch(it, comparator)
        // A negative result means not found and is never published as a position.
        if (index >= 0) {
            if (inSelect) {
                GalleryLiveData.selectedCountLiveData.value = index
            } else {
                GalleryLiveData.mediaCountLiveData.value = index
            }
        } else {
            // Clicked item not found: start from the first position
            if (inSelect) {
                GalleryLiveData.selectedCountLiveData.value = 0
            } else {
                GalleryLiveData.mediaCountLiveData.value = 0
            }
        }

    }
    // Set last, so the position is already published when the list arrives.
    GalleryLiveData.mediaListLiveData.value = detailList

}
