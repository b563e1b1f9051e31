/*
 * Writes the Adorn's fields to its row through updateAdorn on the IO dispatcher, suspending until
 * the update finishes.
 */
package app.adorn

import android.content.Context
import com.fenvaro.camera.fa.data.Adorn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun downloadAdorn(context: Context,adorn: Adorn) {
    withContext(Dispatchers.IO) {
        context.faCameraDb.adornDao.updateAdorn(adorn)
    }
}
