/*
 * Holds app-wide LiveData for search results and media item lists; searchResult re-reads
 * searchResultLiveData, so reassigning that var changes what it returns.
 */
package app.search

import androidx.lifecycle.MutableLiveData
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult

object SearchLiveData {
    var searchResultLiveData = MutableLiveData<SearchResult>()
    var mediaItemsLiveData = MutableLiveData<List<MediaItem>>()
    val instance: SearchLiveData get() = this
    val searchResult: MutableLiveData<SearchResult> get() = searchResultLiveData
}
