/*
 * Runs FavoriteDataLoader for mediaType on the IO dispatcher, then assigns its result to
 * dataLiveData after withContext returns to the caller's context.
 */
package gallery.viewmodel

import app.gallery.repository.FavoriteDataLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HomeViewModel.getFavoriteData(mediaType : Int) {
    dataLiveData.value = withContext(Dispatchers.IO, FavoriteDataLoader(repository,mediaType))

}
