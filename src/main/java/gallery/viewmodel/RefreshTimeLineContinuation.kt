/*
 * Runs TimeLineDataLoader on the IO dispatcher and assigns its result to timeLineLiveData once
 * withContext returns.
 */
package gallery.viewmodel

import app.gallery.repository.TimeLineDataLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HomeViewModel.refreshTimeLine() {
    timeLineLiveData.value =   withContext(Dispatchers.IO, TimeLineDataLoader(repository))

}
