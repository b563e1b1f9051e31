package app.adorn;

import android.database.Cursor;

import com.fenvaro.camera.fa.data.Adorn;
import com.fenvaro.camera.fa.data.AdornGroup;

import j4.e0_2;
import j4.g0_2;
import j4.o;
import j4.p_2;

import n4.f_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the adorns and adorns_groups tables to Adorn and AdornGroup. Each adapter pairs one fixed
 * SQL string from c() with an e() that binds one entity's fields into it. The binding positions in
 * e() must follow the placeholder order of that SQL. Every write method wraps one adapter call in
 * the same sequence of calls on database. Every query method reads a Cursor and closes it in
 * finally.
 */
public final class AdornDaoImpl implements AdornDao {

    /**
     * Shared by all six adapters, which each receive it at construction, and by every query
     * method.
     */
    public final e0_2 database;

    public final p_2<AdornGroup> adornGroupInsertAdapter;

    public final p_2<Adorn> adornInsertAdapter;

    public final o<AdornGroup> adornGroupDeleteAdapter;

    public final o<Adorn> adornDeleteAdapter;

    public final o<AdornGroup> adornGroupUpdateAdapter;

    public final o<Adorn> adornUpdateAdapter;

    public AdornDaoImpl(final e0_2 database) {
        this.database = database;
        // Group rows are written with INSERT OR REPLACE. When a new row conflicts with an existing
        // key, SQLite deletes the old row and inserts this one, so all eight columns come from the
        // entity.
        this.adornGroupInsertAdapter = new p_2<AdornGroup>(database) {
            @Override
            public void e(final f_2 statement, final AdornGroup entity) {
                // Positions are 1-based and follow the column list in c(): 1 id, 2 name, 3 title,
                // 4 icon, 5 priority, 6 date_created, 7 date_modified, 8 remove_later. A new
                // column has to go into both the list and this sequence at the same place.
                statement.G(1, entity.id);
                // Nullable strings take a separate call when null, so j is never handed a null
                // value.
                if (entity.name == null) {
                    statement.Z(2);
                } else {
                    statement.j(2, entity.name);
                }
                if (entity.title == null) {
                    statement.Z(3);
                } else {
                    statement.j(3, entity.title);
                }
                if (entity.icon == null) {
                    statement.Z(4);
                } else {
                    statement.j(4, entity.icon);
                }
                statement.G(5, entity.priority);
                statement.G(6, entity.dateCreated);
                statement.G(7, entity.dateModified);
                // Booleans are stored as integers, true as 1 and false as 0. The queries that
                // filter on remove_later == 1 match only because writes store exactly 1.
                final int _tmp = entity.removeLater ? 1 : 0;
                statement.G(8, _tmp);
            }

            @Override
            public String c() {
                return "INSERT OR REPLACE INTO `adorns_groups` (`id`,`name`,`title`,`icon`,`priority`,`date_created`,`date_modified`,`remove_later`) VALUES (?,?,?,?,?,?,?,?)";
            }
        };
        // Same scheme for the 17 adorns columns. A conflicting row is replaced whole, so a field
        // left unset on the entity overwrites whatever was stored.
        this.adornInsertAdapter = new p_2<Adorn>(database) {
            @Override
            public void e(final f_2 statement, final Adorn entity) {
                // Order: 1 id, 2 group_id, 3 title, 4 icon, 5 content, 6 texture2d, 7 texture3d, 8
                // mesh3d, 9 priority, 10 hot, 11 recommend, 12 for_charge, 13 date_created, 14
                // date_modified, 15 remove_later, 16 downloaded, 17 request_uuid.
                statement.G(1, entity.id);
                statement.G(2, entity.groupId);
                if (entity.title == null) {
                    statement.Z(3);
                } else {
                    statement.j(3, entity.title);
                }
                if (entity.icon == null) {
                    statement.Z(4);
                } else {
                    statement.j(4, entity.icon);
                }
                if (entity.content == null) {
                    statement.Z(5);
                } else {
                    statement.j(5, entity.content);
                }
                if (entity.texture2d == null) {
                    statement.Z(6);
                } else {
                    statement.j(6, entity.texture2d);
                }
                if (entity.texture3d == null) {
                    statement.Z(7);
                } else {
                    statement.j(7, entity.texture3d);
                }
                if (entity.mesh3d == null) {
                    statement.Z(8);
                } else {
                    statement.j(8, entity.mesh3d);
                }
                statement.G(9, entity.priority);
                // Each flag is written as 1 or 0 and never as any other value.
                final int _tmp = entity.hot ? 1 : 0;
                statement.G(10, _tmp);
                final int _tmp_1 = entity.recommend ? 1 : 0;
                statement.G(11, _tmp_1);
                final int _tmp_2 = entity.forCharge ? 1 : 0;
                statement.G(12, _tmp_2);
                statement.G(13, entity.dateCreated);
                statement.G(14, entity.dateModified);
                final int _tmp_3 = entity.removeLater ? 1 : 0;
                statement.G(15, _tmp_3);
                final int _tmp_4 = entity.downloaded ? 1 : 0;
                statement.G(16, _tmp_4);
                if (entity.requestUuid == null) {
                    statement.Z(17);
                } else {
                    statement.j(17, entity.requestUuid);
                }
            }

            @Override
            public String c() {
                return "INSERT OR REPLACE INTO `adorns` (`id`,`group_id`,`title`,`icon`,`content`,`texture2d`,`texture3d`,`mesh3d`,`priority`,`hot`,`recommend`,`for_charge`,`date_created`,`date_modified`,`remove_later`,`downloaded`,`request_uuid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Deletes bind only the id and ignore every other field, so an entity carrying just the
        // right id is enough. An id with no row deletes nothing.
        this.adornGroupDeleteAdapter = new o<AdornGroup>(database) {
            @Override
            public void e(final f_2 statement, final AdornGroup entity) {
                statement.G(1, entity.id);
            }

            @Override
            public String c() {
                return "DELETE FROM `adorns_groups` WHERE `id` = ?";
            }
        };
        this.adornDeleteAdapter = new o<Adorn>(database) {
            @Override
            public void e(final f_2 statement, final Adorn entity) {
                statement.G(1, entity.id);
            }

            @Override
            public String c() {
                return "DELETE FROM `adorns` WHERE `id` = ?";
            }
        };
        // Nine placeholders: eight SET values, then the WHERE id. The id is bound twice from the
        // same field. For an entity with id 7 the statement becomes SET id = 7 ... WHERE id = 7,
        // so the key never changes and a row can't be moved to a new id this way. When no row has
        // that id, nothing is written and no row is added.
        this.adornGroupUpdateAdapter = new o<AdornGroup>(database) {
            @Override
            public void e(final f_2 statement, final AdornGroup entity) {
                statement.G(1, entity.id);
                if (entity.name == null) {
                    statement.Z(2);
                } else {
                    statement.j(2, entity.name);
                }
                if (entity.title == null) {
                    statement.Z(3);
                } else {
                    statement.j(3, entity.title);
                }
                if (entity.icon == null) {
                    statement.Z(4);
                } else {
                    statement.j(4, entity.icon);
                }
                statement.G(5, entity.priority);
                statement.G(6, entity.dateCreated);
                statement.G(7, entity.dateModified);
                final int _tmp = entity.removeLater ? 1 : 0;
                statement.G(8, _tmp);
                // The ninth placeholder belongs to the WHERE clause and has to come after all SET
                // values.
                statement.G(9, entity.id);
            }

            @Override
            public String c() {
                return "UPDATE OR ABORT `adorns_groups` SET `id` = ?,`name` = ?,`title` = ?,`icon` = ?,`priority` = ?,`date_created` = ?,`date_modified` = ?,`remove_later` = ? WHERE `id` = ?";
            }
        };
        // Eighteen placeholders: 17 SET values, then the WHERE id at position 18. OR ABORT makes a
        // constraint violation end the statement with an error, rather than ignoring or replacing
        // the row.
        this.adornUpdateAdapter = new o<Adorn>(database) {
            @Override
            public void e(final f_2 statement, final Adorn entity) {
                statement.G(1, entity.id);
                statement.G(2, entity.groupId);
                if (entity.title == null) {
                    statement.Z(3);
                } else {
                    statement.j(3, entity.title);
                }
                if (entity.icon == null) {
                    statement.Z(4);
                } else {
                    statement.j(4, entity.icon);
                }
                if (entity.content == null) {
                    statement.Z(5);
                } else {
                    statement.j(5, entity.content);
                }
                if (entity.texture2d == null) {
                    statement.Z(6);
                } else {
                    statement.j(6, entity.texture2d);
                }
                if (entity.texture3d == null) {
                    statement.Z(7);
                } else {
                    statement.j(7, entity.texture3d);
                }
                if (entity.mesh3d == null) {
                    statement.Z(8);
                } else {
                    statement.j(8, entity.mesh3d);
                }
                statement.G(9, entity.priority);
                final int _tmp = entity.hot ? 1 : 0;
                statement.G(10, _tmp);
                final int _tmp_1 = entity.recommend ? 1 : 0;
                statement.G(11, _tmp_1);
                final int _tmp_2 = entity.forCharge ? 1 : 0;
                statement.G(12, _tmp_2);
                statement.G(13, entity.dateCreated);
                statement.G(14, entity.dateModified);
                final int _tmp_3 = entity.removeLater ? 1 : 0;
                statement.G(15, _tmp_3);
                final int _tmp_4 = entity.downloaded ? 1 : 0;
                statement.G(16, _tmp_4);
                if (entity.requestUuid == null) {
                    statement.Z(17);
                } else {
                    statement.j(17, entity.requestUuid);
                }
                // Position 18 repeats position 1, so the row is found by its own current id.
                statement.G(18, entity.id);
            }

            @Override
            public String c() {
                return "UPDATE OR ABORT `adorns` SET `id` = ?,`group_id` = ?,`title` = ?,`icon` = ?,`content` = ?,`texture2d` = ?,`texture3d` = ?,`mesh3d` = ?,`priority` = ?,`hot` = ?,`recommend` = ?,`for_charge` = ?,`date_created` = ?,`date_modified` = ?,`remove_later` = ?,`downloaded` = ?,`request_uuid` = ? WHERE `id` = ?";
            }
        };
    }

    @Override
    public List<AdornGroup> getAdornGroups() {
        // Highest priority comes first. Groups with equal priority come back in no defined order.
        final String _sql = "SELECT * FROM adorns_groups ORDER BY priority DESC";
        final g0_2 _statement = g0_2.e(_sql, 0);
        this.database.b();
        final Cursor _cursor = l4.c_2.b(database, _statement, false, null);
        try {
            // These positions are resolved once before the loop and reused for every row.
            final int _cursorIndexOfId = l4.b_2.b(_cursor, "id");
            final int _cursorIndexOfName = l4.b_2.b(_cursor, "name");
            final int _cursorIndexOfTitle = l4.b_2.b(_cursor, "title");
            final int _cursorIndexOfIcon = l4.b_2.b(_cursor, "icon");
            final int _cursorIndexOfPriority = l4.b_2.b(_cursor, "priority");
            final int _cursorIndexOfDateCreated = l4.b_2.b(_cursor, "date_created");
            final int _cursorIndexOfDateModified = l4.b_2.b(_cursor, "date_modified");
            final int _cursorIndexOfRemoveLater = l4.b_2.b(_cursor, "remove_later");
            // Presized to the row count. An empty table yields an empty list, never null.
            final List<AdornGroup> _result = new ArrayList<AdornGroup>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AdornGroup _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpName;
                // name, title and icon may be NULL and come back as null. The other columns are
                // read without a null check.
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpIcon;
                if (_cursor.isNull(_cursorIndexOfIcon)) {
                    _tmpIcon = null;
                } else {
                    _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                }
                final int _tmpPriority;
                _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                final long _tmpDateCreated;
                _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                // The constructor takes seven values and remove_later is not among them, so it is
                // set on the item afterwards.
                _item = new AdornGroup(_tmpId,_tmpName,_tmpTitle,_tmpIcon,_tmpPriority,_tmpDateCreated,_tmpDateModified);
                final boolean _tmpRemoveLater;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfRemoveLater);
                // Any nonzero value reads as true, so reading accepts more than writing ever
                // stores, which is only 1 or 0.
                _tmpRemoveLater = _tmp != 0;
                _item.removeLater = _tmpRemoveLater;
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closed in finally so the cursor is released even when a read throws.
            _cursor.close();
            _statement.g();
        }
    }

    /**
     * List form. Goes through the update adapter, so an Adorn whose id has no stored row is not
     * added and every field of a matched row is overwritten.
     */
    @Override
    public void insertAdorns(final List<Adorn> adorns) {
        this.database.b();
        final e0_2 _db = this.database;
        _db.a();
        _db.i();
        try {
            // Writes through UPDATE OR ABORT, so only existing rows change.
            this.adornUpdateAdapter.g(adorns);
            // Reached only when the write call returns normally. If it throws, control goes
            // straight to finally.
            database.n();
        } finally {
            // Runs whether or not the write succeeded.
            database.j();
        }
    }

    /**
     * Array form of the same write, using the same UPDATE OR ABORT statement as the list form.
     */
    @Override
    public void insertAdorn(final Adorn... adorn) {
        this.database.b();
        final e0_2 _db = this.database;
        _db.a();
        _db.i();
        try {
            // Writes through UPDATE OR ABORT, so only existing rows change.
            this.adornUpdateAdapter.h(adorn);
            database.n();
        } finally {
            database.j();
        }
    }

    /**
     * There is no ORDER BY, so the groups come back in no defined order. A group whose
     * remove_later holds a nonzero value other than 1 would read as true elsewhere but is not
     * selected here.
     */
    @Override
    public List<AdornGroup> getGroupsWithAdorns() {
        // Only groups marked for later removal.
        final String _sql = "SELECT * FROM adorns_groups WHERE remove_later == 1";
        final g0_2 _statement = g0_2.e(_sql, 0);
        this.database.b();
        final Cursor _cursor = l4.c_2.b(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = l4.b_2.b(_cursor, "id");
            final int _cursorIndexOfName = l4.b_2.b(_cursor, "name");
            final int _cursorIndexOfTitle = l4.b_2.b(_cursor, "title");
            final int _cursorIndexOfIcon = l4.b_2.b(_cursor, "icon");
            final int _cursorIndexOfPriority = l4.b_2.b(_cursor, "priority");
            final int _cursorIndexOfDateCreated = l4.b_2.b(_cursor, "date_created");
            final int _cursorIndexOfDateModified = l4.b_2.b(_cursor, "date_modified");
            final int _cursorIndexOfRemoveLater = l4.b_2.b(_cursor, "remove_later");
            final List<AdornGroup> _result = new ArrayList<AdornGroup>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AdornGroup _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpIcon;
                if (_cursor.isNull(_cursorIndexOfIcon)) {
                    _tmpIcon = null;
                } else {
                    _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                }
                final int _tmpPriority;
                _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                final long _tmpDateCreated;
                _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _item = new AdornGroup(_tmpId,_tmpName,_tmpTitle,_tmpIcon,_tmpPriority,_tmpDateCreated,_tmpDateModified);
                final boolean _tmpRemoveLater;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfRemoveLater);
                _tmpRemoveLater = _tmp != 0;
                _item.removeLater = _tmpRemoveLater;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.g();
        }
    }

    /**
     * Goes through INSERT OR REPLACE, so new groups are added and a conflicting stored group is
     * replaced with all eight columns from the list entry.
     */
    @Override
    public void insertGroups(final List<AdornGroup> groups) {
        this.database.b();
        final e0_2 _db = this.database;
        _db.a();
        _db.i();
        try {
            this.adornGroupInsertAdapter.f(groups);
            database.n();
        } finally {
            database.j();
        }
    }

    /**
     * Reads the name column, not title. Returns null both when no group has this id and when its
     * name is NULL, so the two cases can't be told apart from the result.
     */
    @Override
    public String getGroupTitle(final long id) {
        final String _sql = "SELECT name FROM adorns_groups WHERE id == ?";
        final g0_2 _statement = g0_2.e(_sql, 1);
        int _argIndex = 1;
        // Binds the id to the single ? in the SQL, which is position 1.
        _statement.G(_argIndex, id);
        this.database.b();
        final Cursor _cursor = l4.c_2.b(database, _statement, false, null);
        try {
            final String _result;
            // Only the first row is read. moveToFirst is false when no row matches, which leads to
            // the null below.
            if (_cursor.moveToFirst()) {
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getString(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.g();
        }
    }

    /**
     * Only each group's id is used, so the list may hold partly filled groups. Ids with no stored
     * row are passed over without error.
     */
    @Override
    public void updateGroups(final List<AdornGroup> groups) {
        this.database.b();
        final e0_2 _db = this.database;
        _db.a();
        _db.i();
        try {
            // Deletes the given groups.
            this.adornGroupDeleteAdapter.g(groups);
            database.n();
        } finally {
            database.j();
        }
    }

    /**
     * Goes through UPDATE OR ABORT, so the given groups stay in the table with every field
     * overwritten from the entity, and a group with no stored row is not added.
     */
    @Override
    public void deleteGroups(final List<AdornGroup> groups) {
        this.database.b();
        final e0_2 _db = this.database;
        _db.a();
        _db.i();
        try {
            // Updates the given groups in place.
            this.adornGroupUpdateAdapter.g(groups);
            database.n();
        } finally {
            database.j();
        }
    }

    @Override
    public List<Adorn> getAdornsByGroup(final long id) {
        // There is no ORDER BY, so adorns come back in no defined order. A group id with no adorns
        // yields an empty list.
        final String _sql = "SELECT * FROM adorns WHERE group_id == ?";
        final g0_2 _statement = g0_2.e(_sql, 1);
        int _argIndex = 1;
        _statement.G(_argIndex, id);
        this.database.b();
        final Cursor _cursor = l4.c_2.b(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = l4.b_2.b(_cursor, "id");
            final int _cursorIndexOfGroupId = l4.b_2.b(_cursor, "group_id");
            final int _cursorIndexOfTitle = l4.b_2.b(_cursor, "title");
            final int _cursorIndexOfIcon = l4.b_2.b(_cursor, "icon");
            final int _cursorIndexOfContent = l4.b_2.b(_cursor, "content");
            final int _cursorIndexOfTexture2d = l4.b_2.b(_cursor, "texture2d");
            final int _cursorIndexOfTexture3d = l4.b_2.b(_cursor, "texture3d");
            final int _cursorIndexOfMesh3d = l4.b_2.b(_cursor, "mesh3d");
            final int _cursorIndexOfPriority = l4.b_2.b(_cursor, "priority");
            final int _cursorIndexOfHot = l4.b_2.b(_cursor, "hot");
            final int _cursorIndexOfRecommend = l4.b_2.b(_cursor, "recommend");
            final int _cursorIndexOfForCharge = l4.b_2.b(_cursor, "for_charge");
            final int _cursorIndexOfDateCreated = l4.b_2.b(_cursor, "date_created");
            final int _cursorIndexOfDateModified = l4.b_2.b(_cursor, "date_modified");
            final int _cursorIndexOfRemoveLater = l4.b_2.b(_cursor, "remove_later");
            final int _cursorIndexOfDownloaded = l4.b_2.b(_cursor, "downloaded");
            final int _cursorIndexOfRequestUUID = l4.b_2.b(_cursor, "request_uuid");
            final List<Adorn> _result = new ArrayList<Adorn>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Adorn _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpGroupId;
                _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpIcon;
                if (_cursor.isNull(_cursorIndexOfIcon)) {
                    _tmpIcon = null;
                } else {
                    _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                }
                final String _tmpContent;
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null;
                } else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent);
                }
                final String _tmpTexture2d;
                if (_cursor.isNull(_cursorIndexOfTexture2d)) {
                    _tmpTexture2d = null;
                } else {
                    _tmpTexture2d = _cursor.getString(_cursorIndexOfTexture2d);
                }
                final String _tmpTexture3d;
                if (_cursor.isNull(_cursorIndexOfTexture3d)) {
                    _tmpTexture3d = null;
                } else {
                    _tmpTexture3d = _cursor.getString(_cursorIndexOfTexture3d);
                }
                final String _tmpMesh3d;
                if (_cursor.isNull(_cursorIndexOfMesh3d)) {
                    _tmpMesh3d = null;
                } else {
                    _tmpMesh3d = _cursor.getString(_cursorIndexOfMesh3d);
                }
                final int _tmpPriority;
                _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                final boolean _tmpHot;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfHot);
                _tmpHot = _tmp != 0;
                final boolean _tmpRecommend;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfRecommend);
                _tmpRecommend = _tmp_1 != 0;
                final boolean _tmpForCharge;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfForCharge);
                _tmpForCharge = _tmp_2 != 0;
                final long _tmpDateCreated;
                _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                final boolean _tmpRemoveLater;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfRemoveLater);
                _tmpRemoveLater = _tmp_3 != 0;
                final boolean _tmpDownloaded;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfDownloaded);
                _tmpDownloaded = _tmp_4 != 0;
                final String _tmpRequestUUID;
                if (_cursor.isNull(_cursorIndexOfRequestUUID)) {
                    _tmpRequestUUID = null;
                } else {
                    _tmpRequestUUID = _cursor.getString(_cursorIndexOfRequestUUID);
                }
                // Unlike AdornGroup, the Adorn constructor takes all 17 values, remove_later
                // included, so nothing is set afterwards.
                _item = new Adorn(_tmpId,_tmpGroupId,_tmpTitle,_tmpIcon,_tmpContent,_tmpTexture2d,_tmpTexture3d,_tmpMesh3d,_tmpPriority,_tmpHot,_tmpRecommend,_tmpForCharge,_tmpDateCreated,_tmpDateModified,_tmpRemoveLater,_tmpDownloaded,_tmpRequestUUID);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.g();
        }
    }

    /**
     * Goes through INSERT OR REPLACE, so an Adorn with no stored row is added, and a conflicting
     * row is replaced with all 17 columns from the entity.
     */
    @Override
    public void updateAdorns(final List<Adorn> adorns) {
        this.database.b();
        final e0_2 _db = this.database;
        _db.a();
        _db.i();
        try {
            // Writes through INSERT OR REPLACE.
            this.adornInsertAdapter.f(adorns);
            database.n();
        } finally {
            database.j();
        }
    }

    @Override
    public Adorn getAdornById(final long id) {
        // The result is the first matching row if any. No match returns null rather than throwing.
        final String _sql = "SELECT * FROM adorns WHERE id == ?";
        final g0_2 _statement = g0_2.e(_sql, 1);
        int _argIndex = 1;
        _statement.G(_argIndex, id);
        this.database.b();
        final Cursor _cursor = l4.c_2.b(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = l4.b_2.b(_cursor, "id");
            final int _cursorIndexOfGroupId = l4.b_2.b(_cursor, "group_id");
            final int _cursorIndexOfTitle = l4.b_2.b(_cursor, "title");
            final int _cursorIndexOfIcon = l4.b_2.b(_cursor, "icon");
            final int _cursorIndexOfContent = l4.b_2.b(_cursor, "content");
            final int _cursorIndexOfTexture2d = l4.b_2.b(_cursor, "texture2d");
            final int _cursorIndexOfTexture3d = l4.b_2.b(_cursor, "texture3d");
            final int _cursorIndexOfMesh3d = l4.b_2.b(_cursor, "mesh3d");
            final int _cursorIndexOfPriority = l4.b_2.b(_cursor, "priority");
            final int _cursorIndexOfHot = l4.b_2.b(_cursor, "hot");
            final int _cursorIndexOfRecommend = l4.b_2.b(_cursor, "recommend");
            final int _cursorIndexOfForCharge = l4.b_2.b(_cursor, "for_charge");
            final int _cursorIndexOfDateCreated = l4.b_2.b(_cursor, "date_created");
            final int _cursorIndexOfDateModified = l4.b_2.b(_cursor, "date_modified");
            final int _cursorIndexOfRemoveLater = l4.b_2.b(_cursor, "remove_later");
            final int _cursorIndexOfDownloaded = l4.b_2.b(_cursor, "downloaded");
            final int _cursorIndexOfRequestUUID = l4.b_2.b(_cursor, "request_uuid");
            final Adorn _result;
            // False on an empty result, in which case the method returns null.
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpGroupId;
                _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpIcon;
                if (_cursor.isNull(_cursorIndexOfIcon)) {
                    _tmpIcon = null;
                } else {
                    _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                }
                final String _tmpContent;
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null;
                } else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent);
                }
                final String _tmpTexture2d;
                if (_cursor.isNull(_cursorIndexOfTexture2d)) {
                    _tmpTexture2d = null;
                } else {
                    _tmpTexture2d = _cursor.getString(_cursorIndexOfTexture2d);
                }
                final String _tmpTexture3d;
                if (_cursor.isNull(_cursorIndexOfTexture3d)) {
                    _tmpTexture3d = null;
                } else {
                    _tmpTexture3d = _cursor.getString(_cursorIndexOfTexture3d);
                }
                final String _tmpMesh3d;
                if (_cursor.isNull(_cursorIndexOfMesh3d)) {
                    _tmpMesh3d = null;
                } else {
                    _tmpMesh3d = _cursor.getString(_cursorIndexOfMesh3d);
                }
                final int _tmpPriority;
                _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                final boolean _tmpHot;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfHot);
                _tmpHot = _tmp != 0;
                final boolean _tmpRecommend;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfRecommend);
                _tmpRecommend = _tmp_1 != 0;
                final boolean _tmpForCharge;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfForCharge);
                _tmpForCharge = _tmp_2 != 0;
                final long _tmpDateCreated;
                _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                final boolean _tmpRemoveLater;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfRemoveLater);
                _tmpRemoveLater = _tmp_3 != 0;
                final boolean _tmpDownloaded;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfDownloaded);
                _tmpDownloaded = _tmp_4 != 0;
                final String _tmpRequestUUID;
                if (_cursor.isNull(_cursorIndexOfRequestUUID)) {
                    _tmpRequestUUID = null;
                } else {
                    _tmpRequestUUID = _cursor.getString(_cursorIndexOfRequestUUID);
                }
                _result = new Adorn(_tmpId,_tmpGroupId,_tmpTitle,_tmpIcon,_tmpContent,_tmpTexture2d,_tmpTexture3d,_tmpMesh3d,_tmpPriority,_tmpHot,_tmpRecommend,_tmpForCharge,_tmpDateCreated,_tmpDateModified,_tmpRemoveLater,_tmpDownloaded,_tmpRequestUUID);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.g();
        }
    }

    /**
     * Returns only rows whose remove_later is stored as exactly 1, not every adorn, and in no
     * defined order.
     */
    @Override
    public List<Adorn> getAllAdorns() {
        // Only adorns marked for later removal.
        final String _sql = "SELECT * FROM adorns WHERE remove_later == 1";
        final g0_2 _statement = g0_2.e(_sql, 0);
        this.database.b();
        final Cursor _cursor = l4.c_2.b(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = l4.b_2.b(_cursor, "id");
            final int _cursorIndexOfGroupId = l4.b_2.b(_cursor, "group_id");
            final int _cursorIndexOfTitle = l4.b_2.b(_cursor, "title");
            final int _cursorIndexOfIcon = l4.b_2.b(_cursor, "icon");
            final int _cursorIndexOfContent = l4.b_2.b(_cursor, "content");
            final int _cursorIndexOfTexture2d = l4.b_2.b(_cursor, "texture2d");
            final int _cursorIndexOfTexture3d = l4.b_2.b(_cursor, "texture3d");
            final int _cursorIndexOfMesh3d = l4.b_2.b(_cursor, "mesh3d");
            final int _cursorIndexOfPriority = l4.b_2.b(_cursor, "priority");
            final int _cursorIndexOfHot = l4.b_2.b(_cursor, "hot");
            final int _cursorIndexOfRecommend = l4.b_2.b(_cursor, "recommend");
            final int _cursorIndexOfForCharge = l4.b_2.b(_cursor, "for_charge");
            final int _cursorIndexOfDateCreated = l4.b_2.b(_cursor, "date_created");
            final int _cursorIndexOfDateModified = l4.b_2.b(_cursor, "date_modified");
            final int _cursorIndexOfRemoveLater = l4.b_2.b(_cursor, "remove_later");
            final int _cursorIndexOfDownloaded = l4.b_2.b(_cursor, "downloaded");
            final int _cursorIndexOfRequestUUID = l4.b_2.b(_cursor, "request_uuid");
            final List<Adorn> _result = new ArrayList<Adorn>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Adorn _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpGroupId;
                _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpIcon;
                if (_cursor.isNull(_cursorIndexOfIcon)) {
                    _tmpIcon = null;
                } else {
                    _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                }
                final String _tmpContent;
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null;
                } else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent);
                }
                final String _tmpTexture2d;
                if (_cursor.isNull(_cursorIndexOfTexture2d)) {
                    _tmpTexture2d = null;
                } else {
                    _tmpTexture2d = _cursor.getString(_cursorIndexOfTexture2d);
                }
                final String _tmpTexture3d;
                if (_cursor.isNull(_cursorIndexOfTexture3d)) {
                    _tmpTexture3d = null;
                } else {
                    _tmpTexture3d = _cursor.getString(_cursorIndexOfTexture3d);
                }
                final String _tmpMesh3d;
                if (_cursor.isNull(_cursorIndexOfMesh3d)) {
                    _tmpMesh3d = null;
                } else {
                    _tmpMesh3d = _cursor.getString(_cursorIndexOfMesh3d);
                }
                final int _tmpPriority;
                _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                final boolean _tmpHot;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfHot);
                _tmpHot = _tmp != 0;
                final boolean _tmpRecommend;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfRecommend);
                _tmpRecommend = _tmp_1 != 0;
                final boolean _tmpForCharge;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfForCharge);
                _tmpForCharge = _tmp_2 != 0;
                final long _tmpDateCreated;
                _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                final boolean _tmpRemoveLater;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfRemoveLater);
                _tmpRemoveLater = _tmp_3 != 0;
                final boolean _tmpDownloaded;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfDownloaded);
                _tmpDownloaded = _tmp_4 != 0;
                final String _tmpRequestUUID;
                if (_cursor.isNull(_cursorIndexOfRequestUUID)) {
                    _tmpRequestUUID = null;
                } else {
                    _tmpRequestUUID = _cursor.getString(_cursorIndexOfRequestUUID);
                }
                _item = new Adorn(_tmpId,_tmpGroupId,_tmpTitle,_tmpIcon,_tmpContent,_tmpTexture2d,_tmpTexture3d,_tmpMesh3d,_tmpPriority,_tmpHot,_tmpRecommend,_tmpForCharge,_tmpDateCreated,_tmpDateModified,_tmpRemoveLater,_tmpDownloaded,_tmpRequestUUID);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.g();
        }
    }

    /**
     * Each adorn is matched by id alone. An id with no stored row deletes nothing and raises no
     * error, since a DELETE that affects zero rows is not an error in SQLite.
     */
    @Override
    public void deleteAdorns(final List<Adorn> adorns) {
        this.database.b();
        final e0_2 _db = this.database;
        _db.a();
        _db.i();
        try {
            this.adornDeleteAdapter.g(adorns);
            database.n();
        } finally {
            database.j();
        }
    }
}
