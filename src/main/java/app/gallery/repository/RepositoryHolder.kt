/*
 * Wraps one DataSourceSync repository. The companion's lock and instance form the shared slot for
 * the single holder, and instance stays null until it is set.
 */
package app.gallery.repository

import android.content.ContentResolver
import android.content.Context
import app.database.GalleryDataSource
import app.gallery.data.DataSourceSync
import app.gallery.data.MediaRepository
import app.storage.MediaStoreInserter

/** The one media repository of the process, made on first use by GalleryRepository. */
class RepositoryHolder(
    context: Context,
    contentResolver: ContentResolver,
    mediaDao: GalleryDataSource,
    mediaStore: MediaStoreInserter
) {
    /**
     * The application context is passed, so the repository holds no reference to the caller's
     * activity.
     */
    val repository: MediaRepository = DataSourceSync(context.applicationContext, contentResolver, mediaDao, mediaStore)

    companion object {
        // Monitor object that guards creation of the shared instance.
        val lock = Any()
        var instance: RepositoryHolder? = null
    }
}
