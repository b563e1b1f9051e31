/*
 * Wraps one reloadAll call so it can run as an async block.
 */
package app.gallery.data

class ReloadAllInnerCoroutine(
    private val dataSourceSync: DataSourceSync
) {
    suspend fun invokeSuspend() {
        dataSourceSync.reloadAll()
    }
}
