/*
 * Checks the storage permissions and, only if every one is already granted, opens
 * GalleryDetailActivity for a given image URI. The check runs synchronously. The album lookup and
 * the activity start happen later, in a coroutine launched on the main dispatcher. The album
 * lookup runs on the IO dispatcher, and its result is read back on the main dispatcher. All launch
 * options travel inside one Bundle stored under the "args" extra. getInstance is separate from
 * this flow: it lazily creates one shared GalleryLauncher.
 */
package app.gallery

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import com.fenvaro.photos.gallery.common.ui.detail.GalleryDetailActivity
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.gallery.repository.GalleryRepository
import app.storage.MediaDirs

class GalleryLauncher private constructor() {

    init {
        MutableLiveData<Any>()
    }

    companion object {
        private var instance: GalleryLauncher? = null

        /**
         * The lock is held for the whole check-and-assign, so concurrent first calls create at
         * most one instance, and the !! cannot fail because instance was just set.
         */
        @Synchronized
        fun getInstance(): GalleryLauncher {
            if (null == instance) {
                instance = GalleryLauncher()
            }
            return instance!!
        }

        /**
         * 存储权限已全部授予时，打开图片详情页
         * @return 存储权限是否已全部授予
         */
        fun requestStoragePermission(
            context: Context,
            viewImageUri: Uri,
            dirName: String?
        ): Boolean {
            // With scoped storage only read access is checked; otherwise write access is checked
            // too, so a denied write permission on legacy storage makes the method return false.
            val permissions = if (MediaDirs.isScopedStorage()) {
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            } else {
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
            // Permissions are only checked here; nothing in this method asks the user for the ones
            // that are missing.
            val rejectPermissions: MutableList<String> = ArrayList()
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    rejectPermissions.add(permission)
                }
            }
            // An empty denied list means every checked permission is granted.
            val allGranted = rejectPermissions.size == 0
            if (allGranted) {
                var albumItem: AlbumItem? = null
                // The coroutine is not awaited, so the method returns before the album lookup
                // finishes or the activity starts.
                GlobalScope.launch(Dispatchers.Main) {
                    withContext(Dispatchers.IO) {
                        // A null dirName skips the lookup, leaving albumItem null, so no album
                        // extra is added.
                        if (null != dirName) {
                            val application = context.applicationContext
                            val galleryRepository = GalleryRepository.getInstance(application)
                            albumItem = galleryRepository.findAlbumByName(dirName)
                        }
                    }
                    // Copying the captured var into a val lets the null check below smart-cast it
                    // for putParcelable.
                    val item = albumItem
                    val intentNew = Intent(context, GalleryDetailActivity::class.java)
                    val newBundle = Bundle()
                    intentNew.data = viewImageUri
                    newBundle.putString(
                        "args-intent-action",
                        "cgallery.intent.action.Go2DetailNoPri"
                    )
                    if ("cgallery.intent.action.Go2DetailNoPri" == "cgallery.intent.action.SimpleDetail") {
                        newBundle.putBoolean("key-is-simple-mode", true)
                    }
                    if (null != item) {
                        newBundle.putParcelable("args-album-item", item)
                    }
                    newBundle.putBoolean("args-contain-share-animator", false)
                    newBundle.putBoolean("args-contain-private", false)
                    newBundle.putBoolean("args-slide-setting-show", true)
                    // The URI goes in the intent's data, while every other option is nested in the
                    // Bundle under the single "args" key rather than set as a top-level extra.
                    intentNew.putExtra("args", newBundle)
                    context.startActivity(intentNew)
                }
            }
            // True means only that the permissions were already granted, not that the activity has
            // started.
            return allGranted
        }
    }
}
