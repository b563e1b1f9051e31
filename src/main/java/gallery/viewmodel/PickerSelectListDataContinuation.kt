/*
 * Loads the picker's selectable list on the IO dispatcher and publishes it to selectListLiveData.
 */
package gallery.viewmodel

import app.gallery.repository.SortedImageDataLoader
import app.gallery.repository.SortedTimeLineDataLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CGalleryPickerViewModel.getSelectListData(mediaType : Int) {
    // mediaType 1 uses SortedImageDataLoader; any other value, such as 0 or 3, falls to
    // SortedTimeLineDataLoader.
    selectListLiveData.value = when(mediaType){
        1 -> withContext(Dispatchers.IO, SortedImageDataLoader(repository))
        else -> withContext(Dispatchers.IO, SortedTimeLineDataLoader(repository))
    }

}
