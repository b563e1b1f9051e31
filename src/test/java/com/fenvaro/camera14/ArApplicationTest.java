package com.fenvaro.camera14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.startup.AppInitializer;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.fenvaro.lib.photos.editor.PhotoEditor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.strings.StringStore;
import app.theme.ThemeSettings;
import multidex.MultiDexInstaller;
import screen.ScreenSize;
import splits.SplitsState;
import stubserver.StubFileServer;

/** ArApplication as Robolectric creates it from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class ArApplicationTest {

    /**
     * WorkManager and androidx.startup keep their state in statics that outlive a test's
     * application: start as a new process does, with neither started and no server running.
     */
    @BeforeClass
    public static void freshProcess() throws Exception {
        StubFileServer.stop();
        WorkManagerImpl.setDelegate(null);
        clear(WorkManagerImpl.class, "sDefaultInstance");
        clear(AppInitializer.class, "sInstance");
    }

    private static void clear(Class<?> owner, String staticField) throws Exception {
        Field f = owner.getDeclaredField(staticField);
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void startSetsUpTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ArApplication);
        // The VM loads secondary dexes itself, and no split is required by the manifest.
        assertTrue(MultiDexInstaller.vmSupportsMultidex);
        assertEquals(Boolean.FALSE, SplitsState.missingSplits.get());
        assertSame(app, PhotoEditor.appContext);
        assertSame(app, ScreenSize.appContext);
        assertEquals(3, ThemeSettings.Companion.getInstance().getMode());
        // Started by the second setup task; getInstance throws while WorkManager is not initialized.
        WorkManager.getInstance(app);
    }

    @Test
    public void aConfigurationChangeFetchesTheLanguageStrings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubFileServer.start();
        try {
            StringStore.Companion.getStrings().clear();
            app.onConfigurationChanged(app.getResources().getConfiguration());
            for (int i = 0; i < 100 && StringStore.Companion.getStrings().get("cute") == null; i++) {
                Thread.sleep(100);
            }
            assertEquals("Cute stickers", StringStore.Companion.getStrings().get("cute"));
        } finally {
            StubFileServer.stop();
        }
    }
}
