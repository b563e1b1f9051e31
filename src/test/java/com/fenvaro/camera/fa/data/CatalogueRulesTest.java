/*
 * Tests the rules the sticker catalogue depends on by calling the sync, version-check and download
 * workers directly and then reading the app's database, preferences and cache folder. The version
 * test runs AdornsVersionCheckWorker twice around the stored version and the synced flag. The
 * group tests call syncGroups, syncAdorns and persistChanges in turn on a DAO. The zip test builds
 * an archive by hand and unzips it with AdornDownloadWorker. The params and background helpers
 * come from CatalogueSyncTest, so database and worker calls run off the test thread.
 */
package com.fenvaro.camera.fa.data;

import static com.fenvaro.camera.fa.data.CatalogueSyncTest.background;
import static com.fenvaro.camera.fa.data.CatalogueSyncTest.params;
import static org.junit.Assert.*;

import android.app.Application;
import androidx.startup.AppInitializer;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import app.adorn.AdornDao;
import app.adorn.FaCameraDatabaseKtKt;
import app.camera.prefs.WrapPreferenceDataStore;
import com.fenvaro.camera.fa.startup.PrefsDataStoreInitializer;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubFileServer;

/** Rules the sticker catalogue rests on: the version gate, the merge of groups, the zip-slip guard. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueRulesTest {
    private Application app;

    @Before public void setUp() throws Exception {
        // Each test starts the file server that the workers fetch the catalogue and its files
        // from.
        StubFileServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test public void anUnchangedSyncedVersionRetriesAndANewOneClearsTheSyncedFlag() throws Exception {
        // initializeComponent hands back the process-wide preferences store, creating it on first
        // use, so values left by earlier tests are still there.
        WrapPreferenceDataStore prefs = AppInitializer.getInstance(app).initializeComponent(PrefsDataStoreInitializer.class);
        background(() -> {
            // Storing an older version makes the first check see a change: the server reports
            // 1.0.0, as the assertion below shows.
            prefs.putString("pref_adorns_version", "0.9.0");
            prefs.putBoolean("pref_adorns_config_synced", true);
            // Gives the preference writes time to land before the worker reads them.
            Thread.sleep(300);
            // Stored 0.9.0 differs from the server's 1.0.0, so this run succeeds, saves 1.0.0 and
            // clears the synced flag so the config sync runs again.
            assertTrue(new AdornsVersionCheckWorker(app, params(Data.EMPTY, 0)).doWork() instanceof ListenableWorker.Result.Success);
            Thread.sleep(300);
            assertEquals("1.0.0", prefs.getString("pref_adorns_version", null));
            assertFalse(prefs.getBoolean("pref_adorns_config_synced", true));
            // With the flag set again and the stored version now equal to the server's, the second
            // run returns Retry rather than Success.
            prefs.putBoolean("pref_adorns_config_synced", true);
            Thread.sleep(300);
            assertTrue(new AdornsVersionCheckWorker(app, params(Data.EMPTY, 0)).doWork() instanceof ListenableWorker.Result.Retry);
            return null;
        });
    }

    @Test public void aGroupGoneFromTheCatalogueIsMarkedThenRemovedWithItsStickers() throws Exception {
        // This is the app's shared on-disk database, so its row counts include whatever earlier
        // syncs stored.
        AdornDao dao = FaCameraDatabaseKtKt.getFaCameraDb(app).getAdornDao();
        AdornsConfigsSyncWorker worker = new AdornsConfigsSyncWorker(app, params(Data.EMPTY, 0));
        // Sticker 201 belongs to group 2, the group the second sync drops, so persistChanges has
        // to remove it along with its group.
        Adorn old = new Adorn(201, 2, "Old", null, null, null, null, null, 0, false, false, false, 1, 1, false, false, null);
        AdornGroup kept = new AdornGroup(1, "cute", "Cute", "cute.png", 1, 1, 1, Collections.emptyList());
        AdornGroup gone = new AdornGroup(2, "old", "Old", "old.png", 1, 1, 1, Arrays.asList(old));
        AdornGroup added = new AdornGroup(3, "new", "New", "new.png", 1, 5, 5, Collections.emptyList());
        background(() -> {
            // The first pass stores groups 1 and 2 and sticker 201. The second pass lists 1 and 3
            // but not 2.
            worker.syncGroups(dao, Arrays.asList(kept, gone));
            worker.syncAdorns(dao, Arrays.asList(kept, gone));
            worker.syncGroups(dao, Arrays.asList(kept, added));
            // Three groups remain because the dropped group is only flagged at this point, not
            // deleted.
            assertEquals(3, dao.getAdornGroups().size());
            assertEquals(2, dao.getGroupsMarkedForRemoval().get(0).getId());
            // Deleting the flagged groups and their stickers brings the count from 3 to 2 and
            // leaves group 2 with no stickers.
            worker.persistChanges(dao);
            assertEquals(2, dao.getAdornGroups().size());
            assertTrue(dao.getAdornsByGroup(2).isEmpty());
            return null;
        });
    }

    /** The first group (and sticker) dropped while one is added at the end: the new one is stored, the old flagged. */
    @Test public void aDropAtTheFrontAndAnAddAtTheEndStoreTheNewAndFlagTheOld() throws Exception {
        // Uses a fresh in-memory database so the exact counts below are not skewed by rows from
        // other tests.
        AdornDao dao = androidx.room.Room.inMemoryDatabaseBuilder(app, FaCameraDatabase.class).build().getAdornDao();
        AdornsConfigsSyncWorker worker = new AdornsConfigsSyncWorker(app, params(Data.EMPTY, 0));
        AdornGroup first = new AdornGroup(7, "a", "A", "a.png", 1, 1, 1, Collections.emptyList());
        // Group 8 changes between passes: sticker 401 disappears, 402 stays and 403 is added.
        AdornGroup before = new AdornGroup(8, "b", "B", "b.png", 1, 1, 1, Arrays.asList(adorn(401), adorn(402)));
        AdornGroup after = new AdornGroup(8, "b", "B", "b.png", 1, 1, 1, Arrays.asList(adorn(402), adorn(403)));
        AdornGroup added = new AdornGroup(9, "c", "C", "c.png", 1, 1, 1, Collections.emptyList());
        background(() -> {
            worker.syncGroups(dao, Arrays.asList(first, before));
            worker.syncAdorns(dao, Arrays.asList(first, before));
            // The second pass drops group 7 from the front and appends group 9 at the end.
            worker.syncGroups(dao, Arrays.asList(after, added));
            worker.syncAdorns(dao, Arrays.asList(after, added));
            // The count is 3: group 7 is still there but flagged, group 8 is kept and group 9 is
            // new.
            assertEquals(3, dao.getAdornGroups().size());
            assertEquals(1, dao.getGroupsMarkedForRemoval().size());
            assertEquals(7, dao.getGroupsMarkedForRemoval().get(0).getId());
            // Group 8 holds 402, the new 403 and the flagged 401, so its count is 3 until changes
            // are persisted.
            assertEquals(3, dao.getAdornsByGroup(8).size());
            assertEquals(1, dao.getAdornsMarkedForRemoval().size());
            assertEquals(401, dao.getAdornsMarkedForRemoval().get(0).getId());
            return null;
        });
    }

    /**
     * Builds a minimal sticker in group 8 with the given id. The remaining fields are empty, false
     * or 1.
     */
    private static Adorn adorn(long id) {
        return new Adorn(id, 8, "S", null, null, null, null, null, 0, false, false, false, 1, 1, false, false, null);
    }

    @Test public void zipEntriesLeavingTheStickerFolderAreNotExtracted() throws Exception {
        // mkdirs must create the folder here, so the test fails if adorns/g already exists from an
        // earlier run.
        File dir = new File(app.getCacheDir(), "adorns/g");
        assertTrue(dir.mkdirs());
        File zip = new File(dir, "a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("ok.png"));
            out.write(1);
            // Resolved from adorns/g, this name climbs two levels to the cache directory itself.
            out.putNextEntry(new ZipEntry("../../evil.png"));
            out.write(2);
        }
        new AdornDownloadWorker(app, params(Data.EMPTY, 0)).unzipFile(zip.getPath(), dir.getPath());
        assertTrue(new File(dir, "ok.png").isFile());
        // The cache directory is where the escaping entry would have landed if it had been
        // written.
        assertFalse(new File(app.getCacheDir(), "evil.png").exists());
    }
}
