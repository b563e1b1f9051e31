/*
 * Maps filter groups and filters to and from the SQLite tables lut_filter_groups and lut_filters
 * through Room. The constructor builds six statement adapters once: an insert, a delete and an
 * update for each entity. Each adapter pairs a SQL string with a binder that copies entity fields
 * into numbered placeholders, and every write method reuses one of them inside a transaction. Each
 * read method acquires a pooled query, runs it on the shared RoomDatabase, copies each cursor row
 * into a new entity, and then closes the cursor and releases the query. Flags are stored as the
 * integers 1 or 0 and absent strings as SQL NULL, and the readers undo exactly that mapping.
 */
package app.lut.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvaro.photos.lutres.LutFilter;
import com.fenvaro.photos.lutres.LutFilterGroup;

import java.util.ArrayList;
import java.util.List;

public final class LutFilterDaoImpl implements LutFilterDao {
    /**
     * Shared by all six adapters and every query. The write methods begin and end their
     * transactions on it, so each batch runs on this one connection handle.
     */
    public final RoomDatabase db;
    /**
     * The adapters below are created once in the constructor and reused on every call. In each
     * one, the placeholder numbers in bind must follow the column list in its createQuery string.
     */
    public final EntityInsertionAdapter<LutFilterGroup> groupInsertAdapter;
    public final EntityInsertionAdapter<LutFilter> filterInsertAdapter;
    public final EntityDeletionOrUpdateAdapter<LutFilter> filterDeleteAdapter;
    public final EntityDeletionOrUpdateAdapter<LutFilterGroup> groupDeleteAdapter;
    public final EntityDeletionOrUpdateAdapter<LutFilter> filterUpdateAdapter;
    public final EntityDeletionOrUpdateAdapter<LutFilterGroup> groupUpdateAdapter;

    public LutFilterDaoImpl(RoomDatabase roomDatabase) {
        db = roomDatabase;
        groupInsertAdapter = new EntityInsertionAdapter<LutFilterGroup>(roomDatabase) {

            @Override
            public String createQuery() {
                // OR REPLACE means that when the new row clashes with a uniqueness constraint,
                // SQLite deletes the old row and writes this one. Re-inserting a stored group
                // therefore overwrites it instead of throwing.
                return "INSERT OR REPLACE INTO `lut_filter_groups` (`id`,`defaultValue`,`name`,`title_res_id`,`title_default`,`icon`,`priority`,`remove_later`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, LutFilterGroup value) {
                // Placeholders are 1-based and follow the column list above: 1 id, 2 defaultValue,
                // 3 name, 4 title_res_id, 5 title_default, 6 icon, 7 priority, 8 remove_later.
                statement.bindLong(1, (long) value.getId());
                // The float is widened to double for binding, and the readers narrow it back with
                // getFloat.
                statement.bindDouble(2, (double) value.getDefaultValue());
                // A null string is written through bindNull instead of being handed to bindString.
                // The readers check isNull on the same column and restore null.
                if (value.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getName());
                }
                // getTitleId supplies the title_res_id column, which the readers pass back as the
                // constructor's title id argument.
                statement.bindLong(4, (long) value.getTitleId());
                if (value.getTitleDefault() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getTitleDefault());
                }
                if (value.getIcon() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getIcon());
                }
                statement.bindLong(7, (long) value.getPriority());
                // True is stored as 1 and false as 0. getRemovedGroups selects remove_later == 1,
                // so a group bound here with removeLater true is one that query returns.
                statement.bindLong(8, value.isRemoveLater() ? 1L : 0L);
            }
        };
        filterInsertAdapter = new EntityInsertionAdapter<LutFilter>(roomDatabase) {

            @Override
            public String createQuery() {
                // There are fifteen columns and fifteen placeholders, and bind below must fill all
                // of them in this order.
                return "INSERT OR REPLACE INTO `lut_filters` (`id`,`name`,`title_res_id`,`title_default`,`icon`,`table`,`group_id`,`groupDefaultValue`,`priority`,`hot`,`recommend`,`for_charge`,`remove_later`,`downloaded`,`request_uuid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, LutFilter value) {
                // Positions: 1 id, 2 name, 3 title_res_id, 4 title_default, 5 icon, 6 table, 7
                // group_id, 8 groupDefaultValue, 9 priority, 10 to 14 the five flags, 15
                // request_uuid.
                statement.bindLong(1, (long) value.getId());
                if (value.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getName());
                }
                statement.bindLong(3, (long) value.getTitleId());
                if (value.getTitleDefault() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getTitleDefault());
                }
                if (value.getIcon() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getIcon());
                }
                if (value.getTable() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getTable());
                }
                // group_id links the filter to a row of lut_filter_groups. getFiltersByGroup
                // matches on this column.
                statement.bindLong(7, (long) value.getGroupId());
                statement.bindDouble(8, (double) value.getGroupDefaultValue());
                statement.bindLong(9, (long) value.getPriority());
                // Each flag becomes 1 or 0. For example, hot true and recommend false bind 1 at
                // position 10 and 0 at position 11.
                statement.bindLong(10, value.isHot() ? 1L : 0L);
                statement.bindLong(11, value.isRecommend() ? 1L : 0L);
                statement.bindLong(12, value.isForCharge() ? 1L : 0L);
                statement.bindLong(13, value.isRemoveLater() ? 1L : 0L);
                statement.bindLong(14, value.isDownloaded() ? 1L : 0L);
                // request_uuid is nullable and can be absent. The readers restore it through
                // setRequestUUID, not through the constructor.
                if (value.getRequestUUID() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getRequestUUID());
                }
            }
        };
        // Deletion binds only the id, so the other fields of the passed entity play no part in
        // which row is removed.
        filterDeleteAdapter = new EntityDeletionOrUpdateAdapter<LutFilter>(roomDatabase) {
            @Override
            public String createQuery() {
                // A filter whose id has no row deletes nothing and raises no error.
                return "DELETE FROM `lut_filters` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, LutFilter value) {
                statement.bindLong(1, (long) value.getId());
            }
        };
        groupDeleteAdapter = new EntityDeletionOrUpdateAdapter<LutFilterGroup>(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM `lut_filter_groups` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, LutFilterGroup value) {
                statement.bindLong(1, (long) value.getId());
            }
        };
        filterUpdateAdapter = new EntityDeletionOrUpdateAdapter<LutFilter>(roomDatabase) {

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation throw. That exception escapes
                // handleMultiple, so the calling method's transaction rolls the whole batch back.
                // An id that matches no row updates nothing and is not reported.
                return "UPDATE OR ABORT `lut_filters` SET `id` = ?,`name` = ?,`title_res_id` = ?,`title_default` = ?,`icon` = ?,`table` = ?,`group_id` = ?,`groupDefaultValue` = ?,`priority` = ?,`hot` = ?,`recommend` = ?,`for_charge` = ?,`remove_later` = ?,`downloaded` = ?,`request_uuid` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, LutFilter value) {
                // Positions 1 to 15 match the insert adapter's order. Position 16 is the WHERE id.
                statement.bindLong(1, (long) value.getId());
                if (value.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getName());
                }
                statement.bindLong(3, (long) value.getTitleId());
                if (value.getTitleDefault() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getTitleDefault());
                }
                if (value.getIcon() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getIcon());
                }
                if (value.getTable() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getTable());
                }
                statement.bindLong(7, (long) value.getGroupId());
                statement.bindDouble(8, (double) value.getGroupDefaultValue());
                statement.bindLong(9, (long) value.getPriority());
                statement.bindLong(10, value.isHot() ? 1L : 0L);
                statement.bindLong(11, value.isRecommend() ? 1L : 0L);
                statement.bindLong(12, value.isForCharge() ? 1L : 0L);
                statement.bindLong(13, value.isRemoveLater() ? 1L : 0L);
                statement.bindLong(14, value.isDownloaded() ? 1L : 0L);
                if (value.getRequestUUID() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getRequestUUID());
                }
                // The WHERE id comes from the same getId as position 1. For example, filter id 7
                // runs SET id = 7, ... WHERE id = 7, so an update can only overwrite the row that
                // already has the entity's current id.
                statement.bindLong(16, (long) value.getId());
            }
        };
        groupUpdateAdapter = new EntityDeletionOrUpdateAdapter<LutFilterGroup>(roomDatabase) {

            @Override
            public String createQuery() {
                // The group update has the same layout as the group insert, plus the WHERE id at
                // placeholder 9.
                return "UPDATE OR ABORT `lut_filter_groups` SET `id` = ?,`defaultValue` = ?,`name` = ?,`title_res_id` = ?,`title_default` = ?,`icon` = ?,`priority` = ?,`remove_later` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, LutFilterGroup value) {
                statement.bindLong(1, (long) value.getId());
                statement.bindDouble(2, (double) value.getDefaultValue());
                if (value.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getName());
                }
                statement.bindLong(4, (long) value.getTitleId());
                if (value.getTitleDefault() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getTitleDefault());
                }
                if (value.getIcon() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getIcon());
                }
                statement.bindLong(7, (long) value.getPriority());
                statement.bindLong(8, value.isRemoveLater() ? 1L : 0L);
                // Bound from the same getId as placeholder 1, so a group's id is set to the value
                // it is already matched on.
                statement.bindLong(9, (long) value.getId());
            }
        };
    }

    @Override
    public List<LutFilterGroup> getGroups() {
        // The query takes no arguments. Groups come back highest priority first, and groups with
        // equal priority have no guaranteed order.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM lut_filter_groups ORDER BY priority DESC", 0);
        // Throws if the caller is inside a coroutine-suspending transaction, where this blocking
        // call must not run.
        this.db.assertNotSuspendingTransaction();
        // The cursor comes straight from the database, with no copy and no cancellation signal.
        Cursor cursor = DBUtil.query(this.db, statement, false, null);
        try {
            // Column indexes are looked up by name once, before the loop, so the reads do not
            // depend on the column order of SELECT *. A missing column throws.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "defaultValue");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "title_res_id");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "title_default");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "remove_later");
            // The list is pre-sized to the row count, so an empty table yields an empty list, not
            // null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                int id = cursor.getInt(columnIndexOrThrow);
                float defaultValue = cursor.getFloat(columnIndexOrThrow2);
                String name = cursor.isNull(columnIndexOrThrow3) ? null : cursor.getString(columnIndexOrThrow3);
                int titleResId = cursor.getInt(columnIndexOrThrow4);
                String titleDefault = cursor.isNull(columnIndexOrThrow5) ? null : cursor.getString(columnIndexOrThrow5);
                String icon = cursor.isNull(columnIndexOrThrow6) ? null : cursor.getString(columnIndexOrThrow6);
                int priority = cursor.getInt(columnIndexOrThrow7);
                // remove_later is not a constructor argument and is applied afterwards. Any
                // nonzero stored value reads as true.
                boolean removeLater = false;
                LutFilterGroup lutFilterGroup = new LutFilterGroup(id, defaultValue, name, titleResId, titleDefault, icon, priority);
                if (cursor.getInt(columnIndexOrThrow8) != 0) {
                    removeLater = true;
                }
                lutFilterGroup.setRemoveLater(removeLater);
                arrayList.add(lutFilterGroup);
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    public void deleteGroups(List<LutFilterGroup> list) {
        // The same guard as the reads. The writes below also refuse the main thread before opening
        // the transaction.
        this.db.assertNotSuspendingTransaction();
        RoomDatabase database = this.db;
        database.assertNotMainThread();
        // The transaction makes the batch all-or-nothing: either every listed group is deleted or
        // none is.
        database.beginTransaction();
        try {
            // Issues one DELETE per group, keyed only by id.
            this.groupDeleteAdapter.handleMultiple(list);
            // This is reached only when every delete succeeded. If one throws, this line is
            // skipped and endTransaction rolls back the earlier deletes.
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    public List<LutFilter> getRemovedFilters() {
        // == 1 matches only the exact value 1, which is what the binders write for a true
        // removeLater.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM lut_filters WHERE remove_later == 1", 0);
        this.db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.db, statement, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "title_res_id");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "title_default");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "table");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "group_id");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "groupDefaultValue");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "hot");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "recommend");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "for_charge");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "remove_later");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursor, "request_uuid");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                int id = cursor.getInt(columnIndexOrThrow);
                String name = cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2);
                int titleResId = cursor.getInt(columnIndexOrThrow3);
                String titleDefault = cursor.isNull(columnIndexOrThrow4) ? null : cursor.getString(columnIndexOrThrow4);
                String icon = cursor.isNull(columnIndexOrThrow5) ? null : cursor.getString(columnIndexOrThrow5);
                String table = cursor.isNull(columnIndexOrThrow6) ? null : cursor.getString(columnIndexOrThrow6);
                int groupId = cursor.getInt(columnIndexOrThrow7);
                float groupDefaultValue = cursor.getFloat(columnIndexOrThrow8);
                int priority = cursor.getInt(columnIndexOrThrow9);
                // downloaded starts true and is cleared below only when the stored value is 0, so
                // any nonzero value reads as true.
                boolean downloaded = true;
                boolean hot = cursor.getInt(columnIndexOrThrow10) != 0;
                boolean recommend = cursor.getInt(columnIndexOrThrow11) != 0;
                boolean forCharge = cursor.getInt(columnIndexOrThrow12) != 0;
                // Constructor argument order differs from the column order. It takes id, name,
                // group_id, title_res_id, title_default, icon, table, groupDefaultValue, priority,
                // hot, recommend, for_charge. That is why groupId comes before titleResId.
                LutFilter lutFilter = new LutFilter(id, name, groupId, titleResId, titleDefault, icon, table, groupDefaultValue, priority, hot, recommend, forCharge);
                // remove_later, downloaded and request_uuid are not constructor arguments, so each
                // is set after the object is built.
                lutFilter.setRemoveLater(cursor.getInt(columnIndexOrThrow13) != 0);
                if (cursor.getInt(columnIndexOrThrow14) == 0) {
                    downloaded = false;
                }
                lutFilter.setDownloaded(downloaded);
                lutFilter.setRequestUUID(cursor.isNull(columnIndexOrThrow15) ? null : cursor.getString(columnIndexOrThrow15));
                arrayList.add(lutFilter);
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    public void deleteFilters(List<LutFilter> list) {
        // Same pattern as deleteGroups, but filters are deleted by id from lut_filters, and all
        // deletes commit or roll back together.
        this.db.assertNotSuspendingTransaction();
        RoomDatabase database = this.db;
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            this.filterDeleteAdapter.handleMultiple(list);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    public String getGroupName(int groupId) {
        // One argument is bound, and only the name column is selected, which is why the result is
        // read at index 0.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT name FROM lut_filter_groups WHERE id = ?", 1);
        statement.bindLong(1, (long) groupId);
        this.db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.db, statement, false, null);
        try {
            String name = null;
            // The method returns null both when no group has this id and when the group's name is
            // NULL, and the caller cannot tell these apart.
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(0)) {
                    name = cursor.getString(0);
                }
            }
            return name;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    public void updateFilters(List<LutFilter> list) {
        // Runs one UPDATE OR ABORT per filter in a single transaction, so one constraint failure
        // undoes every update in the list.
        this.db.assertNotSuspendingTransaction();
        RoomDatabase database = this.db;
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            this.filterUpdateAdapter.handleMultiple(list);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    public void insertGroups(List<LutFilterGroup> list) {
        // Uses insert, not handleMultiple. Because the SQL is INSERT OR REPLACE, groups whose ids
        // are already stored are overwritten inside the same transaction.
        this.db.assertNotSuspendingTransaction();
        RoomDatabase database = this.db;
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            this.groupInsertAdapter.insert(list);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    public void insertFilters(List<LutFilter> list) {
        // Filters with ids already stored are replaced rather than rejected. A failure on any row
        // rolls back the whole list.
        this.db.assertNotSuspendingTransaction();
        RoomDatabase database = this.db;
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            this.filterInsertAdapter.insert(list);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    public List<LutFilterGroup> getRemovedGroups() {
        // Applies the same row mapping as getGroups, but there is no ORDER BY, so the order of the
        // removed groups is not fixed.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM lut_filter_groups WHERE remove_later == 1", 0);
        this.db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.db, statement, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "defaultValue");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "title_res_id");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "title_default");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "remove_later");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                int id = cursor.getInt(columnIndexOrThrow);
                float defaultValue = cursor.getFloat(columnIndexOrThrow2);
                String name = cursor.isNull(columnIndexOrThrow3) ? null : cursor.getString(columnIndexOrThrow3);
                int titleResId = cursor.getInt(columnIndexOrThrow4);
                String titleDefault = cursor.isNull(columnIndexOrThrow5) ? null : cursor.getString(columnIndexOrThrow5);
                String icon = cursor.isNull(columnIndexOrThrow6) ? null : cursor.getString(columnIndexOrThrow6);
                int priority = cursor.getInt(columnIndexOrThrow7);
                boolean removeLater = false;
                LutFilterGroup lutFilterGroup = new LutFilterGroup(id, defaultValue, name, titleResId, titleDefault, icon, priority);
                if (cursor.getInt(columnIndexOrThrow8) != 0) {
                    removeLater = true;
                }
                lutFilterGroup.setRemoveLater(removeLater);
                arrayList.add(lutFilterGroup);
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * The varargs form of updateFilters. An empty call still opens and commits a transaction that
     * runs no statements.
     */
    public void updateFilterArray(LutFilter... filters) {
        this.db.assertNotSuspendingTransaction();
        RoomDatabase database = this.db;
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            this.filterUpdateAdapter.handleMultiple(filters);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Returns null when no row has this id. Only the first row is read if more than one matches.
     */
    public LutFilter getFilter(int filterId) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM lut_filters WHERE id = ?", 1);
        statement.bindLong(1, (long) filterId);
        this.db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.db, statement, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "title_res_id");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "title_default");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "table");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "group_id");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "groupDefaultValue");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "hot");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "recommend");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "for_charge");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "remove_later");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursor, "request_uuid");
            LutFilter lutFilter = null;
            // moveToFirst is false on an empty result, which leaves lutFilter null.
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(columnIndexOrThrow);
                String name = cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2);
                // Locals are read in constructor order, not column order: groupId before titleResId,
                // and they are passed in that order below.
                int groupId = cursor.getInt(columnIndexOrThrow7);
                String icon = cursor.isNull(columnIndexOrThrow5) ? null : cursor.getString(columnIndexOrThrow5);
                String table = cursor.isNull(columnIndexOrThrow6) ? null : cursor.getString(columnIndexOrThrow6);
                int titleResId = cursor.getInt(columnIndexOrThrow3);
                float groupDefaultValue = cursor.getFloat(columnIndexOrThrow8);
                int priority = cursor.getInt(columnIndexOrThrow9);
                boolean downloaded = true;
                boolean hot = cursor.getInt(columnIndexOrThrow10) != 0;
                boolean recommend = cursor.getInt(columnIndexOrThrow11) != 0;
                boolean forCharge = cursor.getInt(columnIndexOrThrow12) != 0;
                // title_default is read inline, with the same null check the other readers use.
                lutFilter = new LutFilter(id, name, groupId, titleResId, cursor.isNull(columnIndexOrThrow4) ? null : cursor.getString(columnIndexOrThrow4), icon, table, groupDefaultValue, priority, hot, recommend, forCharge);
                lutFilter.setRemoveLater(cursor.getInt(columnIndexOrThrow13) != 0);
                if (cursor.getInt(columnIndexOrThrow14) == 0) {
                    downloaded = false;
                }
                lutFilter.setDownloaded(downloaded);
                lutFilter.setRequestUUID(cursor.isNull(columnIndexOrThrow15) ? null : cursor.getString(columnIndexOrThrow15));
            }
            return lutFilter;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    public void updateGroups(List<LutFilterGroup> list) {
        // Updates each group by its id in one transaction. Groups whose id matches no row are
        // skipped silently.
        this.db.assertNotSuspendingTransaction();
        RoomDatabase database = this.db;
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            this.groupUpdateAdapter.handleMultiple(list);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    public List<LutFilter> getFiltersByGroup(int groupId) {
        // Every returned row has group_id equal to the argument. There is no ORDER BY, so filters
        // come back in no fixed order.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM lut_filters WHERE group_id == ?", 1);
        statement.bindLong(1, (long) groupId);
        this.db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.db, statement, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "title_res_id");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "title_default");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "table");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "group_id");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "groupDefaultValue");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "hot");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "recommend");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "for_charge");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "remove_later");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursor, "request_uuid");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                int id = cursor.getInt(columnIndexOrThrow);
                String name = cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2);
                int titleResId = cursor.getInt(columnIndexOrThrow3);
                String titleDefault = cursor.isNull(columnIndexOrThrow4) ? null : cursor.getString(columnIndexOrThrow4);
                String icon = cursor.isNull(columnIndexOrThrow5) ? null : cursor.getString(columnIndexOrThrow5);
                String table = cursor.isNull(columnIndexOrThrow6) ? null : cursor.getString(columnIndexOrThrow6);
                // The value is read from the row rather than reusing the groupId argument, though
                // the WHERE clause makes the two equal.
                int rowGroupId = cursor.getInt(columnIndexOrThrow7);
                float groupDefaultValue = cursor.getFloat(columnIndexOrThrow8);
                int priority = cursor.getInt(columnIndexOrThrow9);
                boolean downloaded = true;
                boolean hot = cursor.getInt(columnIndexOrThrow10) != 0;
                boolean recommend = cursor.getInt(columnIndexOrThrow11) != 0;
                boolean forCharge = cursor.getInt(columnIndexOrThrow12) != 0;
                // rowGroupId and titleResId are swapped here, against column order, to match the
                // constructor's order: id, name, group_id, title_res_id, and so on.
                LutFilter lutFilter = new LutFilter(id, name, rowGroupId, titleResId, titleDefault, icon, table, groupDefaultValue, priority, hot, recommend, forCharge);
                lutFilter.setRemoveLater(cursor.getInt(columnIndexOrThrow13) != 0);
                if (cursor.getInt(columnIndexOrThrow14) == 0) {
                    downloaded = false;
                }
                lutFilter.setDownloaded(downloaded);
                // Copies request_uuid back in, with the same null handling as the binder.
                lutFilter.setRequestUUID(cursor.isNull(columnIndexOrThrow15) ? null : cursor.getString(columnIndexOrThrow15));
                arrayList.add(lutFilter);
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
