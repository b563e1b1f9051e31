package app.search

import androidx.lifecycle.u_2
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult

/**
 * Process-wide holders shared between screens. Both are var, so either can be replaced.
 */
object SearchLiveData {
    var searchResultLiveData = u_2<SearchResult>()
    var mediaItemsLiveData = u_2<List<MediaItem>>()
}
