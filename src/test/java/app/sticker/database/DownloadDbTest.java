/*
 * Checks how the download database upgrades and recovers. A hand-built version-1 file opened
 * through DownloadDbManager must reach version 6 with its downloaded row intact, while the
 * catalogue adds the server's other group. The FreeSticker table must then take writes through the
 * DAO. A file at version 9 must be made anew rather than fail. Queries run through
 * ShopTestHost.io, off the main thread.
 */
package app.sticker.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomSQLiteQuery;

import app.mivarex.ShopTestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import model.BackgroundItem;
import model.StickerGroup;

/** The download database's rules: the migrations from an old file, the catalogue fill, and the DAO's writes. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDbTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ShopTestHost.start(context);
    }

    @After
    public void tearDown() throws Exception {
        ShopTestHost.stop();
    }

    /**
     * Shortens ShopTestHost.io, which runs each query on a fresh single-thread executor and waits
     * for the result.
     */
    private static <T> T io(Callable<T> call) throws Exception {
        return ShopTestHost.io(call);
    }

    @Test
    public void aVersionOneFileIsMigratedAndTheCatalogueKeepsItsDownloads() throws Exception {
        // Columns common to both old tables; each CREATE appends its own, so the version-1 schema
        // is rebuilt by hand.
        String base = "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' TEXT, "
                + "'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, "
                + "'thumbPath' TEXT, 'versionCode' TEXT";
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("download-db"), null);
        old.execSQL("CREATE TABLE StickerGroup(" + base + ", 'storeImg' TEXT, 'needPay' INTEGER NOT NULL DEFAULT 0, "
                + "'type' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0, "
                + "'iconType' INTEGER NOT NULL DEFAULT 0, 'iconUrl' TEXT)");
        old.execSQL("CREATE TABLE Sticker(" + base + ", 'type' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0)");
        // Row 1 is the "cute" group, already downloaded to "/kept"; both values must survive the
        // migration and the catalogue fill.
        old.execSQL("INSERT INTO StickerGroup(id, fileName, downloaded, localPath) VALUES (1, 'cute', 1, '/kept')");
        old.setVersion(1);
        old.close();

        StickerDao dao = DownloadDbManager.getInstance(context).getDownloadDao();
        // Getting the DAO opens the file and runs the migrations; version records the version
        // reached.
        assertEquals(6, DownloadDbManager.version);
        // the catalogue adds the server's other group and leaves the downloaded one as it is
        assertTrue(ShopTestHost.await(() -> ShopTestHost.quietly(() -> dao.getStickerGroup("party")) != null));
        StickerGroup group = io(() -> dao.getStickerGroup("cute"));
        assertTrue(group.downloaded);
        assertEquals("/kept", group.localPath);
        // the tables added on the way are usable
        BackgroundItem free = new BackgroundItem(99, "free_background", "f");
        free.freeType = 2;
        free.isHot = true;
        // The row is inserted raw first, so the update has a row 99 to change.
        io(() -> {
            ((StickerDaoImpl) dao).__db.getOpenHelper().getWritableDatabase()
                    .execSQL("INSERT INTO FreeSticker(id, fileName) VALUES (99, 'f')");
            dao.updateFreeSticker(free);
            return null;
        });
        // Reads row 99 back with no bound arguments (acquire's 0) and maps it with
        // readFreeSticker.
        BackgroundItem read = io(() -> ((StickerDaoImpl) dao).first(
                RoomSQLiteQuery.acquire("SELECT * FROM FreeSticker WHERE id = 99", 0), StickerDaoImpl::readFreeSticker));
        assertEquals(2, read.freeType);
        assertTrue(read.isHot);
    }

    /** A file of a version with no migration path (a newer one) is made anew instead of failing the start. */
    @Test
    public void aFileWithNoMigrationPathIsMadeAnew() throws Exception {
        SQLiteDatabase newer = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("download-db"), null);
        newer.setVersion(9);
        newer.close();
        // Cleared first, so the check below shows that this constructor set it to 6.
        DownloadDbManager.version = 0;
        new DownloadDbManager(context);
        assertEquals(6, DownloadDbManager.version);
    }
}
