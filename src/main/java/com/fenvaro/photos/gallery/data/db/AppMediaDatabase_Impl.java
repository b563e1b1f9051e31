/*
 * Room database over four media tables that share one column layout, described by the string
 * arrays below. createTableQuery builds the CREATE statement and expectedTableInfo builds the
 * schema that validation checks against. Both walk columnsOf, so the two cannot drift apart. The
 * RoomOpenHelper delegate creates, drops and validates the tables, and IDENTITY_HASH is stored on
 * creation and checked on open. The DAO is built lazily, once per database.
 */
package com.fenvaro.photos.gallery.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

import app.database.GalleryDataSource;
import app.database.MediaDaoImpl;

/** Room's implementation of AppMediaDatabase, version 3 (written by hand: the build runs no annotation processor). */
public final class AppMediaDatabase_Impl extends AppMediaDatabase {
    /**
     * Creating, dropping, validating, clearing and invalidation tracking all walk these names in
     * this order. A new table must be added here and must fit columnsOf.
     */
    static final String[] TABLES = {"ImageItem", "VideoItem", "FeaturedImageItem", "FeaturedVideoItem"};
    /**
     * Stored in Room's master table when the tables are created. Room compares it with the stored
     * value each time the database is opened.
     */
    static final String IDENTITY_HASH = "6f1e2b0c9d8a4e7fa3b5c7d9e1f20416";
    /** The columns every media table has, as name, type and NOT NULL. */
    private static final String[][] MEDIA_COLUMNS = {
            {"title", "TEXT", ""}, {"_display_name", "TEXT", ""}, {"mime_type", "TEXT", ""},
            {"width", "INTEGER", "1"}, {"height", "INTEGER", "1"}, {"_size", "INTEGER", "1"},
            {"_data", "TEXT", ""}, {"bucket_id", "INTEGER", "1"}, {"bucket_display_name", "TEXT", ""},
            {"latitude", "REAL", "1"}, {"longitude", "REAL", "1"}, {"favorite", "INTEGER", "1"},
            {"private", "INTEGER", "1"}, {"privatePath", "TEXT", ""}, {"recycled", "INTEGER", "1"},
            {"recycledDate", "INTEGER", "1"}, {"recycleBinPath", "TEXT", ""}, {"address", "TEXT", ""},
            {"admin", "TEXT", ""}, {"locality", "TEXT", ""}, {"thoroughfare", "TEXT", ""},
            {"countryName", "TEXT", ""}, {"clickTimes", "INTEGER", "1"}, {"label", "TEXT", ""},
            {"datetaken", "INTEGER", "1"}, {"date_added", "INTEGER", "1"}, {"date_modified", "INTEGER", "1"}
    };
    /**
     * Each entry is name, SQL type and a NOT NULL flag; a non-empty third string means NOT NULL.
     * For example, orientation becomes `orientation` INTEGER NOT NULL.
     */
    private static final String[][] IMAGE_COLUMNS = {{"orientation", "INTEGER", "1"}};
    private static final String[][] VIDEO_COLUMNS = {{"duration", "INTEGER", "1"}, {"resolution", "TEXT", ""}};
    private static final String[][] FEATURED_COLUMNS = {{"featuredYear", "TEXT", ""}};

    /**
     * Volatile so that the unlocked first check in getMediaDao sees a fully built DAO.
     */
    private volatile GalleryDataSource _mediaDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 3 is the schema version handed to Room. The last two constructor arguments pass the same
        // hash as both the identity hash and the legacy hash.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                for (String table : TABLES) {
                    _db.execSQL(createTableQuery(table));
                }
                // The master table is created after the media tables and seeded with the hash, so
                // that later opens can check the identity.
                _db.execSQL(RoomMasterTable.CREATE_QUERY);
                _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                for (String table : TABLES) {
                    _db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
                // Registered callbacks are told of the destructive migration only after every
                // table is gone.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is recorded before the invalidation tracker starts and before the
                // callbacks run, so both see the open handle.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Stops at the first table whose columns differ. The message shows the expected
                // and the found schema.
                for (String table : TABLES) {
                    final TableInfo _info = expectedTableInfo(table);
                    final TableInfo _existing = TableInfo.read(_db, table);
                    if (!_info.equals(_existing)) {
                        return new RoomOpenHelper.ValidationResult(false, table + "(com.fenvaro.photos.gallery.data.bean." + table
                                + ").\n Expected:\n" + _info + "\n Found:\n" + _existing);
                    }
                }
                // All four tables matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    /** The table's own columns ahead of the shared ones, as the entity declares them. */
    private static String[][][] columnsOf(String table) {
        // For example, for "FeaturedVideoItem" the name does not end in ImageItem, so
        // VIDEO_COLUMNS is used, and it starts with Featured. The column order is then
        // featuredYear, duration, resolution, _id, and then the shared columns.
        final String[][] own = table.endsWith("ImageItem") ? IMAGE_COLUMNS : VIDEO_COLUMNS;
        return table.startsWith("Featured")
                ? new String[][][]{FEATURED_COLUMNS, own, {{"_id", "INTEGER", "1"}}, MEDIA_COLUMNS}
                : new String[][][]{own, {{"_id", "INTEGER", "1"}}, MEDIA_COLUMNS};
    }

    static String createTableQuery(String table) {
        final StringBuilder _sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(table).append("` (");
        // Empty before the first column, so the list gets no leading comma.
        String _sep = "";
        for (String[][] group : columnsOf(table)) {
            for (String[] column : group) {
                _sql.append(_sep).append('`').append(column[0]).append("` ").append(column[1]);
                // For example, "ImageItem" yields `orientation` INTEGER NOT NULL, `_id` INTEGER
                // PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, and so on.
                if (column[0].equals("_id")) {
                    _sql.append(" PRIMARY KEY AUTOINCREMENT");
                }
                if (!column[2].isEmpty()) {
                    _sql.append(" NOT NULL");
                }
                _sep = ", ";
            }
        }
        return _sql.append(')').toString();
    }

    static TableInfo expectedTableInfo(String table) {
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>();
        for (String[][] group : columnsOf(table)) {
            for (String[] column : group) {
                // _id gets primary key position 1, and every other column gets 0; no column has a
                // default. The map is keyed by name, so the order of the columns does not affect
                // the comparison.
                _columns.put(column[0], new TableInfo.Column(column[0], column[1], !column[2].isEmpty(),
                        column[0].equals("_id") ? 1 : 0, null, TableInfo.CREATED_FROM_ENTITY));
            }
        }
        return new TableInfo(table, _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The tracker has no shadow tables and no views, only the four tables.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        // Clearing blocks on disk work, so calling it from the main thread is refused.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All four deletes commit together or not at all.
            super.beginTransaction();
            for (String table : TABLES) {
                _db.execSQL("DELETE FROM `" + table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs after the transaction ends. VACUUM runs only if no outer
            // transaction is still open, since SQLite rejects VACUUM inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public GalleryDataSource getMediaDao() {
        // This fast path returns without taking the lock once the DAO exists.
        if (_mediaDao != null) {
            return _mediaDao;
        }
        synchronized (this) {
            // Checked again under the lock, so two racing callers still create only one
            // MediaDaoImpl.
            if (_mediaDao == null) {
                _mediaDao = new MediaDaoImpl(this);
            }
            return _mediaDao;
        }
    }
}
