/*
 * Saves a LutFilter through lutDao.updateFilterArray on the IO dispatcher, suspending the caller
 * until that database call returns.
 */
package app.adorn

import android.content.Context
import com.fenvaro.photos.lutres.LutFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun downloadLutFilter(context: Context, lutFilter: LutFilter) {
    withContext(Dispatchers.IO) {
        context.faCameraDb.lutDao.updateFilterArray(lutFilter)
    }
}
