/*
 * Stores and loads two related record kinds, groups and the items that point at a group through
 * group_id, using Room on SQLite. Write methods hand whole entities to prepared statements and run
 * the batch inside one transaction, so a failure part-way through leaves none of that batch's
 * changes. Read methods take a pooled query, walk the cursor, and copy each row into a new entity,
 * turning stored integers back into booleans and SQL NULL into Java null. Both sides share one
 * encoding: true as 1, false as 0, and a null string as NULL.
 */
package app.adorn;

import android.database.Cursor;

import com.fenvaro.camera.fa.data.Adorn;
import com.fenvaro.camera.fa.data.AdornGroup;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;


import java.util.ArrayList;
import java.util.List;

/**
 * Maps the adorns and adorns_groups tables to Adorn and AdornGroup. Each adapter pairs one fixed
 * SQL string from createQuery() with a bind() that binds one entity's fields into it. The binding positions in
 * bind() must follow the placeholder order of that SQL. Every write method wraps one adapter call in
 * the same sequence of calls on database. Every query method reads a Cursor and closes it in
 * finally.
 */
public final class AdornDaoImpl implements AdornDao {

    /**
     * Every adapter below is built on this same object, and the write methods open and close their
     * transactions on it, so the adapters' statements run inside those transactions.
     */
    public final RoomDatabase database;

    /**
     * Group writes go through INSERT OR REPLACE, so a group that clashes with a stored row on a
     * unique constraint replaces that row instead of raising an error.
     */
    public final EntityInsertionAdapter<AdornGroup> adornGroupInsertAdapter;

    /**
     * Replace-on-conflict insert for items; bind() fills all 17 columns listed in its query.
     */
    public final EntityInsertionAdapter<Adorn> adornInsertAdapter;

    /**
     * Deletes a group by id alone; no other field of the passed entity is read.
     */
    public final EntityDeletionOrUpdateAdapter<AdornGroup> adornGroupDeleteAdapter;

    /**
     * Deletes an item by id alone; an id with no stored row deletes nothing and raises no error.
     */
    public final EntityDeletionOrUpdateAdapter<Adorn> adornDeleteAdapter;

    /**
     * Rewrites every column of a stored group matched by id, binding the id twice: once as a SET
     * value and once in the WHERE clause.
     */
    public final EntityDeletionOrUpdateAdapter<AdornGroup> adornGroupUpdateAdapter;

    /**
     * Full-row update for items, with the id bound at position 1 and again at position 18 for the
     * WHERE clause.
     */
    public final EntityDeletionOrUpdateAdapter<Adorn> adornUpdateAdapter;

    /**
     * Only builds the adapters; no SQL runs here, and nothing is written until one of the write
     * methods calls an adapter.
     */
    public AdornDaoImpl(final RoomDatabase database) {
        // Kept so the write methods can bracket adapter calls with transactions on the very
        // database the adapters were built on.
        this.database = database;
        this.adornGroupInsertAdapter = new EntityInsertionAdapter<AdornGroup>(database) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final AdornGroup entity) {
                // Positions are 1-based and follow the column list in createQuery(): 1 id, 2 name, 3 title,
                // 4 icon, 5 priority, 6 date_created, 7 date_modified, 8 remove_later. A new
                // column has to go into both the list and this sequence at the same place.
                statement.bindLong(1, entity.getId());
                // Nullable strings take a separate call when null, so bindString is never handed a null
                // value.
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                if (entity.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getTitle());
                }
                if (entity.getIcon() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getIcon());
                }
                statement.bindLong(5, entity.getPriority());
                statement.bindLong(6, entity.getDateCreated());
                statement.bindLong(7, entity.getDateModified());
                // SQL has no boolean column here: true is written as 1 and false as 0, which is
                // the value the remove_later == 1 filters in the queries match.
                final int _tmp = entity.getRemoveLater() ? 1 : 0;
                statement.bindLong(8, _tmp);
            }

            @Override
            public String createQuery() {
                // On a unique-constraint clash SQLite removes the old row and inserts this one, so
                // nothing is merged from the stored row; every column comes from the entity.
                return "INSERT OR REPLACE INTO `adorns_groups` (`id`,`name`,`title`,`icon`,`priority`,`date_created`,`date_modified`,`remove_later`) VALUES (?,?,?,?,?,?,?,?)";
            }
        };
        this.adornInsertAdapter = new EntityInsertionAdapter<Adorn>(database) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final Adorn entity) {
                // Positions 1 to 17 follow this adapter's column list in createQuery(); id and
                // group_id are primitives, so they have no null branch.
                statement.bindLong(1, entity.getId());
                // group_id ties the item to a group's id; the value is written as given.
                statement.bindLong(2, entity.getGroupId());
                if (entity.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getTitle());
                }
                if (entity.getIcon() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getIcon());
                }
                if (entity.getContent() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getContent());
                }
                if (entity.getTexture2d() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getTexture2d());
                }
                if (entity.getTexture3d() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getTexture3d());
                }
                if (entity.getMesh3d() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getMesh3d());
                }
                statement.bindLong(9, entity.getPriority());
                // Five booleans sit at positions 10, 11, 12, 15 and 16, each turned into 1 or 0
                // the same way.
                final int _tmp = entity.isHot() ? 1 : 0;
                statement.bindLong(10, _tmp);
                final int _tmp_1 = entity.getRecommend() ? 1 : 0;
                statement.bindLong(11, _tmp_1);
                final int _tmp_2 = entity.getForCharge() ? 1 : 0;
                statement.bindLong(12, _tmp_2);
                statement.bindLong(13, entity.getDateCreated());
                statement.bindLong(14, entity.getDateModified());
                final int _tmp_3 = entity.getRemoveLater() ? 1 : 0;
                statement.bindLong(15, _tmp_3);
                final int _tmp_4 = entity.getDownloaded() ? 1 : 0;
                statement.bindLong(16, _tmp_4);
                // request_uuid is the last column, at position 17, and may be stored as NULL.
                if (entity.getRequestUUID() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getRequestUUID());
                }
            }

            @Override
            public String createQuery() {
                // The 17 placeholders must match the 17 columns; adding a column means adding a
                // placeholder too and shifting every bind() position after it.
                return "INSERT OR REPLACE INTO `adorns` (`id`,`group_id`,`title`,`icon`,`content`,`texture2d`,`texture3d`,`mesh3d`,`priority`,`hot`,`recommend`,`for_charge`,`date_created`,`date_modified`,`remove_later`,`downloaded`,`request_uuid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.adornGroupDeleteAdapter = new EntityDeletionOrUpdateAdapter<AdornGroup>(database) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final AdornGroup entity) {
                // Only the id is bound, so a group is deleted even when the other fields of the
                // passed entity differ from the stored row.
                statement.bindLong(1, entity.getId());
            }

            @Override
            public String createQuery() {
                // Removes the group row alone; items whose group_id holds this id are not touched
                // by this statement.
                return "DELETE FROM `adorns_groups` WHERE `id` = ?";
            }
        };
        this.adornDeleteAdapter = new EntityDeletionOrUpdateAdapter<Adorn>(database) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final Adorn entity) {
                // The id is the only value read from the entity.
                statement.bindLong(1, entity.getId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `adorns` WHERE `id` = ?";
            }
        };
        this.adornGroupUpdateAdapter = new EntityDeletionOrUpdateAdapter<AdornGroup>(database) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final AdornGroup entity) {
                // Positions 1 to 8 use the same order as the group insert adapter; position 9 is
                // reserved for the WHERE clause.
                statement.bindLong(1, entity.getId());
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                if (entity.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getTitle());
                }
                if (entity.getIcon() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getIcon());
                }
                statement.bindLong(5, entity.getPriority());
                statement.bindLong(6, entity.getDateCreated());
                statement.bindLong(7, entity.getDateModified());
                final int _tmp = entity.getRemoveLater() ? 1 : 0;
                statement.bindLong(8, _tmp);
                // Uses the same getId() as position 1, so SET id = ? leaves the id unchanged, and
                // an entity whose id is not stored updates zero rows.
                statement.bindLong(9, entity.getId());
            }

            @Override
            public String createQuery() {
                // With OR ABORT, a constraint violation stops this statement and undoes its own
                // change; the exception then skips setTransactionSuccessful in the caller, so
                // endTransaction rolls back the whole batch.
                return "UPDATE OR ABORT `adorns_groups` SET `id` = ?,`name` = ?,`title` = ?,`icon` = ?,`priority` = ?,`date_created` = ?,`date_modified` = ?,`remove_later` = ? WHERE `id` = ?";
            }
        };
        this.adornUpdateAdapter = new EntityDeletionOrUpdateAdapter<Adorn>(database) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final Adorn entity) {
                // Positions 1 to 17 repeat the item insert adapter's order so the SET list and the
                // INSERT list stay in step.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getGroupId());
                if (entity.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getTitle());
                }
                if (entity.getIcon() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getIcon());
                }
                if (entity.getContent() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getContent());
                }
                if (entity.getTexture2d() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getTexture2d());
                }
                if (entity.getTexture3d() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getTexture3d());
                }
                if (entity.getMesh3d() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getMesh3d());
                }
                statement.bindLong(9, entity.getPriority());
                // Same 1/0 encoding as the insert adapter, so a read after an update decodes these
                // columns the same way.
                final int _tmp = entity.isHot() ? 1 : 0;
                statement.bindLong(10, _tmp);
                final int _tmp_1 = entity.getRecommend() ? 1 : 0;
                statement.bindLong(11, _tmp_1);
                final int _tmp_2 = entity.getForCharge() ? 1 : 0;
                statement.bindLong(12, _tmp_2);
                statement.bindLong(13, entity.getDateCreated());
                statement.bindLong(14, entity.getDateModified());
                final int _tmp_3 = entity.getRemoveLater() ? 1 : 0;
                statement.bindLong(15, _tmp_3);
                final int _tmp_4 = entity.getDownloaded() ? 1 : 0;
                statement.bindLong(16, _tmp_4);
                if (entity.getRequestUUID() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getRequestUUID());
                }
                // Position 18 is the WHERE id; with the same id at position 1, an item cannot be
                // moved to a new id through this adapter.
                statement.bindLong(18, entity.getId());
            }

            @Override
            public String createQuery() {
                // 17 SET placeholders plus one in WHERE: bind() must fill all 18, or the statement
                // runs with the missing one unbound.
                return "UPDATE OR ABORT `adorns` SET `id` = ?,`group_id` = ?,`title` = ?,`icon` = ?,`content` = ?,`texture2d` = ?,`texture3d` = ?,`mesh3d` = ?,`priority` = ?,`hot` = ?,`recommend` = ?,`for_charge` = ?,`date_created` = ?,`date_modified` = ?,`remove_later` = ?,`downloaded` = ?,`request_uuid` = ? WHERE `id` = ?";
            }
        };
    }

    @Override
    public List<AdornGroup> getAdornGroups() {
        // ORDER BY priority DESC: groups with priorities 5, 10 and 1 come back as 10, 5, 1; ties
        // have no defined order among themselves.
        final String _sql = "SELECT * FROM adorns_groups ORDER BY priority DESC";
        // The 0 means no bound arguments; the statement comes from a shared pool and goes back
        // through release() in finally, so it must not be used after this method returns.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Rejects this blocking call while a suspending transaction is in progress on the
        // database.
        this.database.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first; null means there is no
        // cancellation signal, so the query runs to the end.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop; a missing column
            // throws here before any row is read, and finally still closes the cursor.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            final int _cursorIndexOfRemoveLater = CursorUtil.getColumnIndexOrThrow(_cursor, "remove_later");
            // getCount() presizes the list; an empty table gives an empty list, not null.
            final List<AdornGroup> _result = new ArrayList<AdornGroup>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AdornGroup _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpName;
                // A NULL text column becomes null, not an empty string, matching the bindNull path
                // on writes.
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
                // priority is written with bindLong but read back as an int.
                _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                final long _tmpDateCreated;
                _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                // The constructor takes seven values and not remove_later, which is applied right
                // after with setRemoveLater before the item is added.
                _item = new AdornGroup(_tmpId,_tmpName,_tmpTitle,_tmpIcon,_tmpPriority,_tmpDateCreated,_tmpDateModified);
                final boolean _tmpRemoveLater;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfRemoveLater);
                // Any nonzero stored value reads as true: 1 gives true and 0 gives false.
                _tmpRemoveLater = _tmp != 0;
                _item.setRemoveLater(_tmpRemoveLater);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cursor close and statement release both sit in finally, so an exception while
            // mapping rows leaks neither.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * List form, used by the config sync for adorns new on the server. Goes through INSERT OR
     * REPLACE, so the rows are added.
     */
    @Override
    public void insertAdorns(final List<Adorn> adorns) {
        // Checked before the thread check and before the transaction begins, so a misuse fails
        // with nothing started.
        this.database.assertNotSuspendingTransaction();
        final RoomDatabase _db = this.database;
        // Throws when called on the main thread, unless this database allows main-thread queries.
        _db.assertNotMainThread();
        // A single transaction covers the whole list: either every row lands or, if one insert
        // throws, none of them stays.
        _db.beginTransaction();
        try {
            // The statement runs once per element in list order; a later element that clashes with
            // an earlier one in the same list replaces it. An empty list runs nothing, and the
            // empty transaction commits.
            this.adornInsertAdapter.insert(adorns);
            // Reached only when every insert returned normally; an exception skips it, and that is
            // what makes endTransaction roll back.
            database.setTransactionSuccessful();
        } finally {
            // Runs on both paths, committing if marked successful and rolling back otherwise;
            // without it the transaction would stay open on this thread.
            database.endTransaction();
        }
    }

    /**
     * Array form, used once a download finished: UPDATE OR ABORT, so only the stored row changes.
     */
    @Override
    public void updateAdorn(final Adorn... adorn) {
        // The varargs array may be empty, in which case no statement runs and an empty transaction
        // commits.
        this.database.assertNotSuspendingTransaction();
        final RoomDatabase _db = this.database;
        // Same main-thread check as the other write methods, made before the transaction starts.
        _db.assertNotMainThread();
        _db.beginTransaction();
        try {
            // Writes through UPDATE OR ABORT, so only existing rows change.
            this.adornUpdateAdapter.handleMultiple(adorn);
            // Marks success only after every element was updated; an abort on one element leaves
            // it unmarked and undoes the earlier ones too.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<AdornGroup> getGroupsMarkedForRemoval() {
        // Only groups marked for later removal.
        final String _sql = "SELECT * FROM adorns_groups WHERE remove_later == 1";
        // No ORDER BY here, unlike getAdornGroups, so rows come back in whatever order SQLite
        // yields.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            final int _cursorIndexOfRemoveLater = CursorUtil.getColumnIndexOrThrow(_cursor, "remove_later");
            // Row mapping matches getAdornGroups; an empty result gives an empty list.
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
                // remove_later is left out of the constructor here as well and set just below.
                _item = new AdornGroup(_tmpId,_tmpName,_tmpTitle,_tmpIcon,_tmpPriority,_tmpDateCreated,_tmpDateModified);
                final boolean _tmpRemoveLater;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfRemoveLater);
                _tmpRemoveLater = _tmp != 0;
                // Under this query's filter every returned row stored 1, so this always sets true
                // for these rows.
                _item.setRemoveLater(_tmpRemoveLater);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertGroups(final List<AdornGroup> groups) {
        // Same call order as the other write methods: suspend check, thread check, begin, write,
        // mark, end.
        this.database.assertNotSuspendingTransaction();
        final RoomDatabase _db = this.database;
        _db.assertNotMainThread();
        // The group list is written as one all-or-nothing batch.
        _db.beginTransaction();
        try {
            // Groups whose row clashes with a stored one replace that row entirely, including
            // remove_later, which is taken from the entity.
            this.adornGroupInsertAdapter.insert(groups);
            // Skipped when an insert throws, so endTransaction then rolls the batch back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public String getGroupTitle(final long id) {
        // Reads the name column of the group with this id; the title column is not read.
        final String _sql = "SELECT name FROM adorns_groups WHERE id == ?";
        // The 1 reserves one argument slot for the single ? in the query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Binds the id at position 1, the only placeholder.
        _statement.bindLong(_argIndex, id);
        // Same suspend check as the other reads, made after binding and before the query runs.
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final String _result;
            // No group with this id gives false here, and null is returned.
            if (_cursor.moveToFirst()) {
                // Index 0 is the only selected column; a stored NULL name also yields null, so a
                // missing group and a group with a NULL name look the same to the caller.
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getString(0);
                }
            } else {
                _result = null;
            }
            // At most the first matching row is read; any further rows are ignored.
            return _result;
        } finally {
            _cursor.close();
            // The pooled statement goes back with its bound id; it must not be reused by this
            // method after release.
            _statement.release();
        }
    }

    @Override
    public void deleteAdornGroups(final List<AdornGroup> groups) {
        // Fails before any delete starts if a suspending transaction is in progress.
        this.database.assertNotSuspendingTransaction();
        final RoomDatabase _db = this.database;
        _db.assertNotMainThread();
        // Deleting several groups in one transaction removes all of them or none.
        _db.beginTransaction();
        try {
            // Deletes the given groups.
            this.adornGroupDeleteAdapter.handleMultiple(groups);
            // Groups whose id is not stored count as zero deletions and do not stop the batch from
            // being marked successful.
            database.setTransactionSuccessful();
        } finally {
            // Commits or rolls back depending on whether the success mark was reached.
            database.endTransaction();
        }
    }

    @Override
    public void updateAdornGroups(final List<AdornGroup> groups) {
        // Same guard order as the other write methods, so no transaction is opened on a misuse.
        this.database.assertNotSuspendingTransaction();
        final RoomDatabase _db = this.database;
        _db.assertNotMainThread();
        // Every group in the list is updated in one transaction; an abort on one undoes the
        // others.
        _db.beginTransaction();
        try {
            // Updates the given groups in place.
            this.adornGroupUpdateAdapter.handleMultiple(groups);
            // Reached even when some ids matched no row, since an update that changes nothing is
            // not an error.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<Adorn> getAdornsByGroup(final long id) {
        // Filters by group_id with no ORDER BY, so the items of a group come back in no defined
        // order.
        final String _sql = "SELECT * FROM adorns WHERE group_id == ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The group id fills the single placeholder at position 1.
        _statement.bindLong(_argIndex, id);
        this.database.assertNotSuspendingTransaction();
        // Runs the query; from here on the cursor must be closed, which finally does.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column positions are resolved by name, so SELECT * may return columns in any order
            // without breaking the mapping.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfTexture2d = CursorUtil.getColumnIndexOrThrow(_cursor, "texture2d");
            final int _cursorIndexOfTexture3d = CursorUtil.getColumnIndexOrThrow(_cursor, "texture3d");
            final int _cursorIndexOfMesh3d = CursorUtil.getColumnIndexOrThrow(_cursor, "mesh3d");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfHot = CursorUtil.getColumnIndexOrThrow(_cursor, "hot");
            final int _cursorIndexOfRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend");
            final int _cursorIndexOfForCharge = CursorUtil.getColumnIndexOrThrow(_cursor, "for_charge");
            final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            final int _cursorIndexOfRemoveLater = CursorUtil.getColumnIndexOrThrow(_cursor, "remove_later");
            final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
            final int _cursorIndexOfRequestUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "request_uuid");
            // A group with no items, or an unknown group id, gives an empty list.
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
                // Same nonzero-is-true decoding as for groups: a stored 1 in hot gives true.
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
                // downloaded is decoded the same way; a stored 0 gives false.
                _tmpDownloaded = _tmp_4 != 0;
                final String _tmpRequestUUID;
                if (_cursor.isNull(_cursorIndexOfRequestUUID)) {
                    _tmpRequestUUID = null;
                } else {
                    // request_uuid keeps NULL as null, mirroring bindNull at position 17 on
                    // writes.
                    _tmpRequestUUID = _cursor.getString(_cursorIndexOfRequestUUID);
                }
                // Unlike AdornGroup, the item constructor takes all 17 values, remove_later
                // included, in the table's column order.
                _item = new Adorn(_tmpId,_tmpGroupId,_tmpTitle,_tmpIcon,_tmpContent,_tmpTexture2d,_tmpTexture3d,_tmpMesh3d,_tmpPriority,_tmpHot,_tmpRecommend,_tmpForCharge,_tmpDateCreated,_tmpDateModified,_tmpRemoveLater,_tmpDownloaded,_tmpRequestUUID);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertAdornList(final List<Adorn> adorns) {
        // Body matches insertAdorns: the same adapter, the same guards, and the same
        // all-or-nothing transaction.
        this.database.assertNotSuspendingTransaction();
        final RoomDatabase _db = this.database;
        _db.assertNotMainThread();
        // One transaction around the whole list, so a failing element undoes the earlier ones.
        _db.beginTransaction();
        try {
            // Writes through INSERT OR REPLACE.
            this.adornInsertAdapter.insert(adorns);
            // Skipped when an insert throws, which turns endTransaction into a rollback.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public Adorn getAdornById(final long id) {
        // Matches at most the row whose id equals the argument; the mapping below reads one row.
        final String _sql = "SELECT * FROM adorns WHERE id == ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The id is bound at position 1, the only placeholder.
        _statement.bindLong(_argIndex, id);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfTexture2d = CursorUtil.getColumnIndexOrThrow(_cursor, "texture2d");
            final int _cursorIndexOfTexture3d = CursorUtil.getColumnIndexOrThrow(_cursor, "texture3d");
            final int _cursorIndexOfMesh3d = CursorUtil.getColumnIndexOrThrow(_cursor, "mesh3d");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfHot = CursorUtil.getColumnIndexOrThrow(_cursor, "hot");
            final int _cursorIndexOfRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend");
            final int _cursorIndexOfForCharge = CursorUtil.getColumnIndexOrThrow(_cursor, "for_charge");
            final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            final int _cursorIndexOfRemoveLater = CursorUtil.getColumnIndexOrThrow(_cursor, "remove_later");
            final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
            final int _cursorIndexOfRequestUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "request_uuid");
            final Adorn _result;
            // No row with this id gives false here, and the method returns null instead of
            // throwing.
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
                // Booleans decode as nonzero-is-true, matching the 1/0 written by the adapters.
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
                // Built from the first row only; no further rows are read.
                _result = new Adorn(_tmpId,_tmpGroupId,_tmpTitle,_tmpIcon,_tmpContent,_tmpTexture2d,_tmpTexture3d,_tmpMesh3d,_tmpPriority,_tmpHot,_tmpRecommend,_tmpForCharge,_tmpDateCreated,_tmpDateModified,_tmpRemoveLater,_tmpDownloaded,_tmpRequestUUID);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // Cursor and statement are freed whether mapping succeeds or throws.
            _statement.release();
        }
    }

    /**
     * Returns only rows whose remove_later is stored as exactly 1, in no defined order.
     */
    @Override
    public List<Adorn> getAdornsMarkedForRemoval() {
        // Only adorns marked for later removal.
        final String _sql = "SELECT * FROM adorns WHERE remove_later == 1";
        // No arguments and no ORDER BY, so the row order is unspecified.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        // Same unsuspended, uncopied, uncancelable query call as the other reads.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfTexture2d = CursorUtil.getColumnIndexOrThrow(_cursor, "texture2d");
            final int _cursorIndexOfTexture3d = CursorUtil.getColumnIndexOrThrow(_cursor, "texture3d");
            final int _cursorIndexOfMesh3d = CursorUtil.getColumnIndexOrThrow(_cursor, "mesh3d");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfHot = CursorUtil.getColumnIndexOrThrow(_cursor, "hot");
            final int _cursorIndexOfRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend");
            final int _cursorIndexOfForCharge = CursorUtil.getColumnIndexOrThrow(_cursor, "for_charge");
            final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            final int _cursorIndexOfRemoveLater = CursorUtil.getColumnIndexOrThrow(_cursor, "remove_later");
            final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
            final int _cursorIndexOfRequestUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "request_uuid");
            // An empty list, not null, when no item is marked.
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
                // Under this query's filter every returned row stored 1, so this is true for all
                // of them.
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
                // Each row becomes a new Adorn; the list keeps cursor order.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteAdorns(final List<Adorn> adorns) {
        // Guards run before the transaction begins, as in the other write methods.
        this.database.assertNotSuspendingTransaction();
        final RoomDatabase _db = this.database;
        _db.assertNotMainThread();
        // All listed items are deleted together or, on an exception, not at all.
        _db.beginTransaction();
        try {
            // Only each entity's id is read; ids with no stored row are skipped without error, and
            // the delete count is dropped.
            this.adornDeleteAdapter.handleMultiple(adorns);
            // Marks the batch for commit once every delete has run.
            database.setTransactionSuccessful();
        } finally {
            // Commits when marked, otherwise rolls back every delete in this call.
            database.endTransaction();
        }
    }
}
