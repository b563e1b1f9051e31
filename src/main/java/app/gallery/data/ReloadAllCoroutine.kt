/*
 * Once a load completes, clears the reloading flag. It then runs a reload that was requested in
 * the meantime, or otherwise starts reloadAll asynchronously in the given scope.
 */
package app.gallery.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class ReloadAllCoroutine(
    private val dataSourceSync: DataSourceSync
) {
    suspend fun invokeSuspend(scope: CoroutineScope) {
        dataSourceSync.awaitLoad()
        dataSourceSync.isReloading = false
        if (dataSourceSync.reloadPending) {
            // The flag is cleared before reload() so the pending request is used only once.
            dataSourceSync.reloadPending = false
            dataSourceSync.reload()
        } else {
            scope.async(block = { ReloadAllInnerCoroutine(dataSourceSync).invokeSuspend() })
        }
    }
}
