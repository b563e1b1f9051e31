/*
 * Runs the sticker and LUT workers end to end by calling doWork directly, then checks the rows
 * they stored and the files they wrote. For stickers, the version check, the config sync and a
 * single sticker download run in that order. For LUTs, the config sync is followed by a filter
 * download. params builds the WorkerParameters that WorkManager would normally supply. background
 * runs each block on its own thread and waits for it to finish. CatalogueRulesTest uses both
 * helpers as well.
 */
package com.fenvaro.camera.fa.data;

import static org.junit.Assert.*;

import android.app.Application;
import androidx.startup.AppInitializer;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import app.adorn.AdornDao;
import app.adorn.FaCameraDatabaseKtKt;
import app.camera.prefs.WrapPreferenceDataStore;
import app.lut.db.LutFilterDao;
import com.fenvaro.camera.fa.startup.PrefsDataStoreInitializer;
import com.fenvaro.photos.lutres.LutFilter;
import java.io.File;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubFileServer;

/** The sticker and LUT catalogues and downloads, run as WorkManager runs them, against the stand-in file server. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueSyncTest {
    private Application app;

    /**
     * The direct executor Runnable::run makes any work the worker hands to its executor run on the
     * calling thread. attempt becomes the worker's run attempt count.
     */
    static WorkerParameters params(Data input, int attempt) {
        return new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(), new WorkerParameters.RuntimeExtras(),
                attempt, Runnable::run, null, WorkerFactory.getDefaultWorkerFactory(), null, null);
    }

    /** Workers and database reads run off the main thread. */
    static <T> T background(Callable<T> work) throws Exception {
        // get() blocks until the block finishes and rethrows its failure wrapped in an
        // ExecutionException, so an assertion failing inside still fails the test.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    @Before public void setUp() throws Exception {
        StubFileServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test public void adornCatalogueSyncsAndAStickerDownloadsAndUnzips() throws Exception {
        AdornDao dao = FaCameraDatabaseKtKt.getFaCameraDb(app).getAdornDao();
        // The prefs store is a process-wide singleton: whatever an earlier test or the app-start sync stored, the server's version is newer.
        WrapPreferenceDataStore prefs = AppInitializer.getInstance(app).initializeComponent(PrefsDataStoreInitializer.class);
        background(() -> {
            // An older stored version makes the version check find a new catalogue, which the
            // config sync then fetches.
            prefs.putString("pref_adorns_version", "0.9.0");
            Thread.sleep(300);
            assertTrue(new AdornsVersionCheckWorker(app, params(Data.EMPTY, 0)).doWork() instanceof ListenableWorker.Result.Success);
            assertTrue(new AdornsConfigsSyncWorker(app, params(Data.EMPTY, 0)).doWork() instanceof ListenableWorker.Result.Success);
            // The synced catalogue has "cute" as its first group, and group 1 holds two stickers.
            assertEquals("cute", dao.getAdornGroups().get(0).getName());
            assertEquals(2, dao.getAdornsByGroup(1).size());
            // The sticker id is passed as a long under "id". The LUT download below passes its id
            // as an int.
            ListenableWorker.Result result = new AdornDownloadWorker(app, params(new Data.Builder().putLong("id", 102).build(), 0)).doWork();
            assertTrue(result instanceof ListenableWorker.Result.Success);
            Adorn glasses = dao.getAdornById(102);
            assertTrue(glasses.getDownloaded());
            // The group name is set before the local paths are resolved from the sticker.
            glasses.setGroupName("cute");
            assertTrue(new File(glasses.getLocalPath(app, glasses.getMesh3d())).isFile());
            assertTrue(new File(glasses.getLocalPath(app, glasses.getTexture3d())).isFile());
            return null;
        });
    }

    @Test public void lutCatalogueSyncsAndAFilterDownloads() throws Exception {
        LutFilterDao dao = FaCameraDatabaseKtKt.getFaCameraDb(app).getLutDao();
        WrapPreferenceDataStore prefs = AppInitializer.getInstance(app).initializeComponent(PrefsDataStoreInitializer.class);
        background(() -> {
            prefs.putString("pref_lut_version", "0.9.0");
            Thread.sleep(300);
            // For LUTs, one worker does both the version check and the sync, with the version
            // stored under pref_lut_version.
            assertTrue(new LutFilterConfigSyncWorkerImpl(app, params(Data.EMPTY, 0)).doWork() instanceof ListenableWorker.Result.Success);
            assertEquals(1, dao.getGroups().size());
            assertEquals(2, dao.getFiltersByGroup(1).size());
            ListenableWorker.Result result = new LutFilterDownloadWorkerImpl(app, params(new Data.Builder().putInt("id", 11).build(), 0)).doWork();
            assertTrue(result instanceof ListenableWorker.Result.Success);
            LutFilter warm = dao.getFilter(11);
            assertTrue(warm.isDownloaded());
            warm.setGroupName("film");
            // A length above zero shows the downloaded filter file was actually written with
            // content.
            assertTrue(new File(warm.contentCacheFile(app)).length() > 0);
            return null;
        });
    }
}
