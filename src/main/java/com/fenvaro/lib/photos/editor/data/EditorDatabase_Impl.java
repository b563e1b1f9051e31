/*
 * Room implementation of EditorDatabase for the BackgroundGroup and Background tables at schema
 * version 3. createOpenHelper wraps a delegate that creates or drops the tables, records the
 * identity hash in room_master_table, and compares the live schema with expected column maps in
 * onValidateSchema. onOpen stores the database, starts the invalidation tracker that watches both
 * tables, and forwards to registered callbacks. backgroundDao builds its DAO once on first use,
 * and clearAllTables empties both tables in one transaction off the main thread.
 */
package com.fenvaro.lib.photos.editor.data;

import android.content.Context;

import app.background.BackgroundDao;
import app.background.BackgroundDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class EditorDatabase_Impl extends EditorDatabase {
  public volatile BackgroundDao _backgroundDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // 3 is the schema version; the two strings after the delegate are the identity hash, which
    // must equal the one inserted into room_master_table, and a legacy hash.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Column names and types must match the expected maps built in onValidateSchema, or
        // validation fails on the next open.
        db.execSQL("CREATE TABLE IF NOT EXISTS `BackgroundGroup` (`_id` INTEGER NOT NULL, `name` TEXT, `icon` TEXT, PRIMARY KEY(`_id`))");
        // Both tables key on a NOT NULL integer _id, and every other column is nullable TEXT.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Background` (`_id` INTEGER NOT NULL, `name` TEXT, `icon` TEXT, `highRes` TEXT, `groupName` TEXT, `type` TEXT, `localPath` TEXT, PRIMARY KEY(`_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the identity hash that Room compares on open, so it has to match the hash passed
        // to RoomOpenHelper.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2a0107ba2550d34813d807f03453c455')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Used when migration falls back to discarding data; registered callbacks hear
        // onDestructiveMigration only after both tables are gone.
        db.execSQL("DROP TABLE IF EXISTS `BackgroundGroup`");
        db.execSQL("DROP TABLE IF EXISTS `Background`");
        if (EditorDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = EditorDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            EditorDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (EditorDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = EditorDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            EditorDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Stored first so the invalidation tracker and the callbacks work on this open database.
        EditorDatabase_Impl.this.mDatabase = db;
        EditorDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (EditorDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = EditorDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            EditorDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes FTS sync triggers before migrations run; neither table here is an FTS table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsBackgroundGroup = new HashMap<String, TableInfo.Column>(3);
        // Column arguments are name, type, NOT NULL, primary-key position, default and origin, so
        // _id is the non-null first key column and the others are nullable and outside the key.
        _columnsBackgroundGroup.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsBackgroundGroup.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsBackgroundGroup.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysBackgroundGroup = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesBackgroundGroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBackgroundGroup = new TableInfo("BackgroundGroup", _columnsBackgroundGroup, _foreignKeysBackgroundGroup, _indicesBackgroundGroup);
        final TableInfo _existingBackgroundGroup = TableInfo.read(db, "BackgroundGroup");
        // Any difference, including a missing table, fails validation with both the expected and
        // the found description.
        if (!_infoBackgroundGroup.equals(_existingBackgroundGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "BackgroundGroup(com.fenvaro.lib.photos.editor.background.BackgroundGroup).\n"
                  + " Expected:\n" + _infoBackgroundGroup + "\n"
                  + " Found:\n" + _existingBackgroundGroup);
        }
        final HashMap<String, TableInfo.Column> _columnsBackground = new HashMap<String, TableInfo.Column>(7);
        _columnsBackground.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsBackground.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsBackground.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        _columnsBackground.put("highRes", new TableInfo.Column("highRes", "TEXT", false, 0, null, 1));
        _columnsBackground.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
        _columnsBackground.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsBackground.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysBackground = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesBackground = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBackground = new TableInfo("Background", _columnsBackground, _foreignKeysBackground, _indicesBackground);
        final TableInfo _existingBackground = TableInfo.read(db, "Background");
        if (!_infoBackground.equals(_existingBackground)) {
          return new RoomOpenHelper.ValidationResult(false, "Background(com.fenvaro.lib.photos.editor.background.Background).\n"
                  + " Expected:\n" + _infoBackground + "\n"
                  + " Found:\n" + _existingBackground);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }
    }, "2a0107ba2550d34813d807f03453c455", "ae3b3609f5c0792c156328f6576a678f");
    final Context _context = config.context;
    final String _name = config.name;
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build();
    // The helper comes from the configured factory, with the Room callback deciding create,
    // upgrade and open behavior.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow tables or views, so observers are notified only for writes to the two
    // named tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "BackgroundGroup", "Background");
  }

  @Override
  public BackgroundDao backgroundDao() {
    // Double-checked creation: the volatile read skips the lock once the DAO exists, and the
    // second check under the lock keeps two threads from building separate instances.
    if (_backgroundDao != null) {
      return _backgroundDao;
    } else {
      synchronized(this) {
        if(_backgroundDao == null) {
          _backgroundDao = new BackgroundDaoImpl(this);
        }
        return _backgroundDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `BackgroundGroup`");
      _db.execSQL("DELETE FROM `Background`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves logged pages into the main file;
      // the cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while one is still open, as when
      // this call is nested in an outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
