package com.fenvaro.lib.photos.editor.data;

import android.content.Context;

import app.background.BackgroundDao;
import app.background.BackgroundDaoImpl;

import j4.f0_2;
import j4.m_2;
import j4.t_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class EditorDatabase_Impl extends EditorDatabase {
  public volatile BackgroundDao _backgroundDao;

  @Override
  public n4.c_2 d(m_2 config) {
    final f0_2 _openCallback = new f0_2(config, new f0_2.a_2(3) {
      @Override
      public void a(n4.b_2 db) {
        // Column names and types must match the expected maps built in g, or validation fails on
        // the next open.
        app.video.I0("CREATE TABLE IF NOT EXISTS `BackgroundGroup` (`_id` INTEGER NOT NULL, `name` TEXT, `icon` TEXT, PRIMARY KEY(`_id`))");
        app.video.I0("CREATE TABLE IF NOT EXISTS `Background` (`_id` INTEGER NOT NULL, `name` TEXT, `icon` TEXT, `highRes` TEXT, `groupName` TEXT, `type` TEXT, `localPath` TEXT, PRIMARY KEY(`_id`))");
        app.video.I0("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash is the same literal passed to the open callback below. A schema change needs
        // both updated together.
        app.video.I0("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2a0107ba2550d34813d807f03453c455')");
      }

      @Override
      public void b(n4.b_2 db) {
        app.video.I0("DROP TABLE IF EXISTS `BackgroundGroup`");
        app.video.I0("DROP TABLE IF EXISTS `Background`");
        if (EditorDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = EditorDatabase_Impl.this.g.size(); _i < _size; _i++) {
            EditorDatabase_Impl.this.g.get(_i);
          }
        }
      }

      @Override
      public void c(n4.b_2 db) {
        if (EditorDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = EditorDatabase_Impl.this.g.size(); _i < _size; _i++) {
            EditorDatabase_Impl.this.g.get(_i);
          }
        }
      }

      @Override
      public void d(n4.b_2 db) {
        EditorDatabase_Impl.this.a = db;
        EditorDatabase_Impl.this.k(db);
        if (EditorDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = EditorDatabase_Impl.this.g.size(); _i < _size; _i++) {
            EditorDatabase_Impl.this.g.get(_i).a(db);
          }
        }
      }

      @Override
      public void f(n4.b_2 db) {
        l4.c_2.a(db);
      }

      @Override
      public f0_2.b_2 g(n4.b_2 db) {
        // Expected columns mirror the CREATE TABLE statement above. Map capacities equal the
        // column counts: 3 here, 7 for Background.
        final HashMap<String, l4.d_2.a_2> _columnsBackgroundGroup = new HashMap<String, l4.d_2.a_2>(3);
        _columnsBackgroundGroup.put("_id", new l4.d_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsBackgroundGroup.put("name", new l4.d_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsBackgroundGroup.put("icon", new l4.d_2.a_2("icon", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysBackgroundGroup = new HashSet(0);
        final HashSet<l4.d_2.d_3> _indicesBackgroundGroup = new HashSet<l4.d_2.d_3>(0);
        final l4.d_2 _infoBackgroundGroup = new l4.d_2("BackgroundGroup", _columnsBackgroundGroup, _foreignKeysBackgroundGroup, _indicesBackgroundGroup);
        final l4.d_2 _existingBackgroundGroup = l4.d_2.a(db, "BackgroundGroup");
        // Returns on the first mismatching table, so later tables are not checked in that pass.
        // The message carries both the expected and the found layout.
        if (!_infoBackgroundGroup.equals(_existingBackgroundGroup)) {
          return new f0_2.b_2(false, "BackgroundGroup(com.fenvaro.lib.photos.editor.background.BackgroundGroup).\n"
                  + " Expected:\n" + _infoBackgroundGroup + "\n"
                  + " Found:\n" + _existingBackgroundGroup);
        }
        final HashMap<String, l4.d_2.a_2> _columnsBackground = new HashMap<String, l4.d_2.a_2>(7);
        _columnsBackground.put("_id", new l4.d_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsBackground.put("name", new l4.d_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsBackground.put("icon", new l4.d_2.a_2("icon", "TEXT", false, 0, null, 1));
        _columnsBackground.put("highRes", new l4.d_2.a_2("highRes", "TEXT", false, 0, null, 1));
        _columnsBackground.put("groupName", new l4.d_2.a_2("groupName", "TEXT", false, 0, null, 1));
        _columnsBackground.put("type", new l4.d_2.a_2("type", "TEXT", false, 0, null, 1));
        _columnsBackground.put("localPath", new l4.d_2.a_2("localPath", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysBackground = new HashSet(0);
        final HashSet<l4.d_2.d_3> _indicesBackground = new HashSet<l4.d_2.d_3>(0);
        final l4.d_2 _infoBackground = new l4.d_2("Background", _columnsBackground, _foreignKeysBackground, _indicesBackground);
        final l4.d_2 _existingBackground = l4.d_2.a(db, "Background");
        if (!_infoBackground.equals(_existingBackground)) {
          return new f0_2.b_2(false, "Background(com.fenvaro.lib.photos.editor.background.Background).\n"
                  + " Expected:\n" + _infoBackground + "\n"
                  + " Found:\n" + _existingBackground);
        }
        return new f0_2.b_2(true, null);
      }

      @Override
      public void e(n4.b_2 db) {
      }
    }, "2a0107ba2550d34813d807f03453c455", "ae3b3609f5c0792c156328f6576a678f");
    final Context _context = config.b;
    final String _name = config.c;
    // A null context is rejected before the helper is built. The name is passed on unchecked.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final n4.c_2.b_2 _sqliteConfig = new n4.c_2.b_2(_context, _name, _openCallback, false);
    final n4.c_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public t_2 c() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists both entity tables. A new table has to be added here as well as in the create, drop
    // and validate steps.
    return new t_2(this, _shadowTablesMap, _viewTables, "BackgroundGroup", "Background");
  }

  @Override
  public BackgroundDao backgroundDao() {
    // Double-checked locking on the volatile field gives one BackgroundDaoImpl per database
    // instance. The unlocked read skips the lock once it is set.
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
}
