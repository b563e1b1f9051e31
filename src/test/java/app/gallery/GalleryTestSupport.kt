package app.gallery

import android.Manifest
import android.app.Application
import android.os.Environment
import android.os.Looper
import app.gallery.data.FakeMediaStore
import androidx.lifecycle.MutableLiveData
import app.gallery.repository.GalleryLiveData
import app.gallery.repository.GalleryRepository
import com.fenvaro.photos.gallery.data.bean.MediaItem
import app.gallery.repository.RepositoryHolder
import app.storage.MediaDirs
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The gallery's start-up for a test: MediaStore with media, storage granted, the repository started. */
object GalleryTestSupport {
    fun start(): Application {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        GalleryRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        RepositoryHolder.instance = null
        FakeMediaStore.install()
        // the gallery's shared lists outlive a test's application
        (GalleryLiveData.mediaListLiveData as MutableLiveData<List<MediaItem>?>).value = null
        (GalleryLiveData.mediaCountLiveData as MutableLiveData<Int?>).value = null
        val external = Environment.getExternalStorageDirectory()
        MediaDirs.cameraDirectory = File(external, "DCIM/Camera").apply { mkdirs() }.path
        MediaDirs.screenshotsDirectory = File(external, "DCIM/Screenshots").apply { mkdirs() }.path
        MediaDirs.privateDirectory = File(app.filesDir, "private").apply { mkdirs() }.path
        MediaDirs.recycleBinDirectory = File(app.filesDir, "recycleBin").apply { mkdirs() }.path
        return app
    }

    fun initRepository(app: Application) {
        GalleryRepository.initialize(app)
        idleUntil { true }
    }

    /** Lets the main looper and the background loads run until the condition holds (5 s at most). */
    fun idleUntil(condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return condition()
    }
}
