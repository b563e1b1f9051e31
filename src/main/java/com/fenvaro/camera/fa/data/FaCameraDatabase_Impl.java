/*
 * Implements the app's androidx Room database over four SQLite tables: adorns with their groups,
 * and LUT filters with their groups. createOpenHelper passes a RoomOpenHelper delegate into the
 * configured SQLiteOpenHelper factory. The delegate creates, drops, validates and opens the
 * schema, forwarding each event to any registered callbacks. createInvalidationTracker lists the
 * same four tables, so observers are told when they are written. The two DAO getters build their
 * instances lazily against this database and cache them in volatile fields shared across threads.
 */
package com.fenvaro.camera.fa.data;

import app.adorn.AdornDao;
import app.adorn.AdornDaoImpl;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.lut.db.LutFilterDao;
import app.lut.db.LutFilterDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FaCameraDatabase_Impl extends FaCameraDatabase {
  // Cached DAO, null until getAdornDao first runs; volatile so the unlocked first check in the
  // getter sees an instance fully built by another thread.
  public volatile AdornDao adornDao;

  // Cached DAO for the LUT tables, filled lazily by getLutDao under the same volatile and lock
  // pattern as adornDao.
  public volatile LutFilterDao lutFilterDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate declares schema version 1. The two strings passed after it are the identity
    // hash and legacy hash that RoomOpenHelper checks against the value stored in
    // room_master_table when an existing file is opened.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `adorns_groups` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `title` TEXT NOT NULL, `icon` TEXT NOT NULL, `priority` INTEGER NOT NULL, `date_created` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `remove_later` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Each adorn row must point at an adorns_groups id; CASCADE deletes or renumbers adorns
        // along with their group, but only while onOpen has enabled foreign keys on the
        // connection.
        db.execSQL("CREATE TABLE IF NOT EXISTS `adorns` (`id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `title` TEXT, `icon` TEXT, `content` TEXT, `texture2d` TEXT, `texture3d` TEXT, `mesh3d` TEXT, `priority` INTEGER NOT NULL, `hot` INTEGER NOT NULL, `recommend` INTEGER NOT NULL, `for_charge` INTEGER NOT NULL, `date_created` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `remove_later` INTEGER NOT NULL, `downloaded` INTEGER NOT NULL, `request_uuid` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`group_id`) REFERENCES `adorns_groups`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Indexing group_id lets the cascades and group lookups find a group's adorns without
        // scanning the whole table.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_adorns_group_id` ON `adorns` (`group_id`)");
        // lut_filters references lut_filter_groups before that table is created on the next line;
        // SQLite accepts this because a foreign key target is resolved when the constraint is
        // enforced, not at CREATE TABLE.
        db.execSQL("CREATE TABLE IF NOT EXISTS `lut_filters` (`id` INTEGER NOT NULL, `name` TEXT, `title_res_id` INTEGER NOT NULL, `title_default` TEXT, `icon` TEXT, `table` TEXT, `group_id` INTEGER NOT NULL, `groupDefaultValue` REAL NOT NULL, `priority` INTEGER NOT NULL, `hot` INTEGER NOT NULL, `recommend` INTEGER NOT NULL, `for_charge` INTEGER NOT NULL, `remove_later` INTEGER NOT NULL, `downloaded` INTEGER NOT NULL, `request_uuid` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`group_id`) REFERENCES `lut_filter_groups`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        db.execSQL("CREATE TABLE IF NOT EXISTS `lut_filter_groups` (`id` INTEGER NOT NULL, `defaultValue` REAL NOT NULL, `name` TEXT, `title_res_id` INTEGER NOT NULL, `title_default` TEXT, `icon` TEXT, `priority` INTEGER NOT NULL, `remove_later` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Fixed id 42 with INSERT OR REPLACE keeps a single row holding the schema's identity
        // hash, which later opens compare against.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '554529ae4313045bd316aef66ada9f13')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `adorns_groups`");
        db.execSQL("DROP TABLE IF EXISTS `adorns`");
        db.execSQL("DROP TABLE IF EXISTS `lut_filters`");
        db.execSQL("DROP TABLE IF EXISTS `lut_filter_groups`");
        if (mCallbacks != null) {
          // The list size is read once before the loop, so callbacks added while it runs are not
          // visited.
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        mDatabase = db;
        // SQLite turns foreign keys off by default and the setting lasts only for one connection,
        // so it is enabled here on each open; without it the CASCADE clauses would not run.
        db.execSQL("PRAGMA foreign_keys = ON");
        // Binds the invalidation tracker to this connection before callbacks run, so writes from
        // their onOpen are tracked.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Map capacity 8 equals the number of columns put into it; the other maps follow the same
        // sizing, such as 17 for adorns.
        final HashMap<String, TableInfo.Column> _columnsAdornsGroups = new HashMap<String, TableInfo.Column>(8);
        _columnsAdornsGroups.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdornsGroups.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdornsGroups.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdornsGroups.put("icon", new TableInfo.Column("icon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdornsGroups.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdornsGroups.put("date_created", new TableInfo.Column("date_created", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdornsGroups.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdornsGroups.put("remove_later", new TableInfo.Column("remove_later", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAdornsGroups = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAdornsGroups = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAdornsGroups = new TableInfo("adorns_groups", _columnsAdornsGroups, _foreignKeysAdornsGroups, _indicesAdornsGroups);
        // Reads the table's actual columns, foreign keys and indices from the open file; a table
        // that is absent comes back empty and therefore fails the comparison below.
        final TableInfo _existingAdornsGroups = TableInfo.read(db, "adorns_groups");
        // TableInfo equality covers columns, foreign keys and indices, so an added column, changed
        // nullability or dropped index all report a mismatch.
        if (!_infoAdornsGroups.equals(_existingAdornsGroups)) {
          return new RoomOpenHelper.ValidationResult(false, "adorns_groups(com.fenvaro.camera.fa.data.AdornGroup).\n"
                  + " Expected:\n" + _infoAdornsGroups + "\n"
                  + " Found:\n" + _existingAdornsGroups);
        }
        final HashMap<String, TableInfo.Column> _columnsAdorns = new HashMap<String, TableInfo.Column>(17);
        _columnsAdorns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdorns.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdorns.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdorns.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdorns.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdorns.put("texture2d", new TableInfo.Column("texture2d", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdorns.put("texture3d", new TableInfo.Column("texture3d", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdorns.put("mesh3d", new TableInfo.Column("mesh3d", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdorns.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdorns.put("hot", new TableInfo.Column("hot", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdorns.put("recommend", new TableInfo.Column("recommend", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdorns.put("for_charge", new TableInfo.Column("for_charge", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdorns.put("date_created", new TableInfo.Column("date_created", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdorns.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdorns.put("remove_later", new TableInfo.Column("remove_later", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdorns.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdorns.put("request_uuid", new TableInfo.Column("request_uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAdorns = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are the referenced table, the on-delete and on-update actions, the local
        // columns and the referenced columns, matching the FOREIGN KEY clause in createAllTables.
        _foreignKeysAdorns.add(new TableInfo.ForeignKey("adorns_groups", "CASCADE", "CASCADE", Arrays.asList("group_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesAdorns = new HashSet<TableInfo.Index>(1);
        // Non-unique ascending index on group_id, matching index_adorns_group_id from
        // createAllTables.
        _indicesAdorns.add(new TableInfo.Index("index_adorns_group_id", false, Arrays.asList("group_id"), Arrays.asList("ASC")));
        final TableInfo _infoAdorns = new TableInfo("adorns", _columnsAdorns, _foreignKeysAdorns, _indicesAdorns);
        final TableInfo _existingAdorns = TableInfo.read(db, "adorns");
        if (!_infoAdorns.equals(_existingAdorns)) {
          return new RoomOpenHelper.ValidationResult(false, "adorns(com.fenvaro.camera.fa.data.Adorn).\n"
                  + " Expected:\n" + _infoAdorns + "\n"
                  + " Found:\n" + _existingAdorns);
        }
        final HashMap<String, TableInfo.Column> _columnsLutFilters = new HashMap<String, TableInfo.Column>(15);
        _columnsLutFilters.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutFilters.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutFilters.put("title_res_id", new TableInfo.Column("title_res_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutFilters.put("title_default", new TableInfo.Column("title_default", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutFilters.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutFilters.put("table", new TableInfo.Column("table", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutFilters.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutFilters.put("groupDefaultValue", new TableInfo.Column("groupDefaultValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutFilters.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutFilters.put("hot", new TableInfo.Column("hot", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutFilters.put("recommend", new TableInfo.Column("recommend", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutFilters.put("for_charge", new TableInfo.Column("for_charge", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutFilters.put("remove_later", new TableInfo.Column("remove_later", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutFilters.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutFilters.put("request_uuid", new TableInfo.Column("request_uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLutFilters = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysLutFilters.add(new TableInfo.ForeignKey("lut_filter_groups", "CASCADE", "CASCADE", Arrays.asList("group_id"), Arrays.asList("id")));
        // Expects no indices on lut_filters, in line with createAllTables, which creates none for
        // this table.
        final HashSet<TableInfo.Index> _indicesLutFilters = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLutFilters = new TableInfo("lut_filters", _columnsLutFilters, _foreignKeysLutFilters, _indicesLutFilters);
        final TableInfo _existingLutFilters = TableInfo.read(db, "lut_filters");
        if (!_infoLutFilters.equals(_existingLutFilters)) {
          return new RoomOpenHelper.ValidationResult(false, "lut_filters(com.fenvaro.photos.lutres.LutFilter).\n"
                  + " Expected:\n" + _infoLutFilters + "\n"
                  + " Found:\n" + _existingLutFilters);
        }
        final HashMap<String, TableInfo.Column> _columnsLutFilterGroups = new HashMap<String, TableInfo.Column>(8);
        _columnsLutFilterGroups.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutFilterGroups.put("defaultValue", new TableInfo.Column("defaultValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutFilterGroups.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutFilterGroups.put("title_res_id", new TableInfo.Column("title_res_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutFilterGroups.put("title_default", new TableInfo.Column("title_default", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutFilterGroups.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutFilterGroups.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutFilterGroups.put("remove_later", new TableInfo.Column("remove_later", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLutFilterGroups = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLutFilterGroups = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLutFilterGroups = new TableInfo("lut_filter_groups", _columnsLutFilterGroups, _foreignKeysLutFilterGroups, _indicesLutFilterGroups);
        final TableInfo _existingLutFilterGroups = TableInfo.read(db, "lut_filter_groups");
        if (!_infoLutFilterGroups.equals(_existingLutFilterGroups)) {
          return new RoomOpenHelper.ValidationResult(false, "lut_filter_groups(com.fenvaro.photos.lutres.LutFilterGroup).\n"
                  + " Expected:\n" + _infoLutFilterGroups + "\n"
                  + " Found:\n" + _existingLutFilterGroups);
        }
        // Reached only when all four tables match their expected descriptions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "554529ae4313045bd316aef66ada9f13", "f27c96e238280f12a249826a7709f29c");
    final Context _context = config.context;
    final String _name = config.name;
    // Fails before any helper is built when the configuration carries no Context, since the SQLite
    // configuration builder needs one.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // noBackupDirectory(false) keeps the file in the default database directory; the delegate
    // callback above is what drives creation, validation and opening.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).noBackupDirectory(false).build();
    // The factory supplied in the configuration decides which SQLite implementation backs the
    // returned helper.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema declares no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The tracker watches exactly these four tables; a new table would need adding here to notify
    // observers of its writes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "adorns_groups","adorns","lut_filters","lut_filter_groups");
  }

  // Children are emptied before their parents; foreign keys are checked at commit.
  @Override
  public void clearAllTables() {
    // Rejects calls from the main thread, because the deletes and VACUUM below do blocking disk
    // work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Applies only to this transaction and is reset at commit or rollback.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `adorns`");
      _db.execSQL("DELETE FROM `adorns_groups`");
      _db.execSQL("DELETE FROM `lut_filters`");
      _db.execSQL("DELETE FROM `lut_filter_groups`");
      // If any DELETE throws, this is skipped and endTransaction rolls everything back.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full checkpoint copies the write-ahead log into the main
      // file. The returned cursor is closed immediately because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it runs only when no outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations are declared, so the list is empty.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration spec classes are required.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO maps to an empty list, meaning neither needs a type converter supplied at build
    // time.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AdornDao.class, Collections.emptyList());
    _typeConvertersMap.put(LutFilterDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public AdornDao getAdornDao() {
    if (adornDao != null) {
      return adornDao;
    } else {
      synchronized(this) {
        if(adornDao == null) {
          adornDao = new AdornDaoImpl(this);
        }
        return adornDao;
      }
    }
  }

  @Override
  public LutFilterDao getLutDao() {
    if (lutFilterDao != null) {
      return lutFilterDao;
    } else {
      synchronized(this) {
        if(lutFilterDao == null) {
          lutFilterDao = new LutFilterDaoImpl(this);
        }
        return lutFilterDao;
      }
    }
  }
}
