/*
 * Checks that the private and recycle-bin folders are created under the app's external files
 * folder. Their folder is named from a supplied album name, or from the package name at start-up.
 */
package app.storage;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** On scoped storage (SDK 35) the private and recycle-bin folders are made in the app's own files folder. */
@RunWith(RobolectricTestRunner.class)
public class MediaDirsTest {
    @Test
    public void privateAndRecycleBinFoldersAreCreated() {
        Application app = RuntimeEnvironment.getApplication();
        // The supplier gives "album", so the private folder is .album/private.
        MediaDirs.INSTANCE.setupDirectories(app, () -> "album");
        File expected = new File(app.getExternalFilesDir(null), ".album/private");
        assertTrue(expected.isDirectory());
        assertTrue(expected.getAbsolutePath().equals(MediaDirs.INSTANCE.getPrivateDirectory()));
        assertTrue(new File(MediaDirs.INSTANCE.getRecycleBinDirectory()).isDirectory());
    }

    @Test
    public void atStartTheyAreSetUpBeforeTheUserGrantsStorageAccess() {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so the check shows the initializer set it; no storage access is granted here.
        MediaDirs.INSTANCE.setPrivateDirectory(null);
        new com.fenvaro.photos.gallery.startup.CGalleryInitializer().create(app);
        assertTrue(new File(app.getExternalFilesDir(null), "." + app.getPackageName() + "/private").getAbsolutePath()
                .equals(MediaDirs.INSTANCE.getPrivateDirectory()));
    }
}
