package gallery.viewmodel

import com.fenvaro.photos.gallery.data.bean.MediaItem

suspend fun HomeViewModel.addLabel(item: MediaItem, label: String) {
    // The label reaches the repository only through setLabel with this item.
    repository.setLabel(item, label)
}
