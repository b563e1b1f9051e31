/*
 * Runs the address-decoding job on Dispatchers.IO and suspends until that job, started inside
 * withContext, finishes.
 */
package app.gallery.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DecodeAddressCoroutine(
    val dataSourceSync: DataSourceSync
) {
    suspend fun invokeSuspend() {
        withContext(Dispatchers.IO) { DecodeAddressInnerCoroutine(this@DecodeAddressCoroutine).invokeSuspend(this) }
    }
}
