/*
 * Implements BackgroundDao over a Room database. Two insertion adapters turn FilterItem and
 * Background objects into INSERT OR REPLACE statements for the BackgroundGroup and Background
 * tables. A query method maps Background rows of one group into a LiveData list. Each insert runs
 * in its own transaction on the shared RoomDatabase, and the query's Callable runs again whenever
 * the invalidation tracker sees the Background table change. BackgroundViewModel and
 * BackgroundGroupCall read the public __db field to run their group query against the same
 * database.
 */
package app.background;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import entity.Background;
import entity.FilterItem;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BackgroundDaoImpl implements BackgroundDao {
    // Shared by both adapters, the transactions and the invalidation tracker; BackgroundGroupCall
    // and BackgroundViewModel also read it directly.
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<FilterItem> groupInsertionAdapter;

    public final EntityInsertionAdapter<Background> backgroundInsertionAdapter;

    public BackgroundDaoImpl(RoomDatabase __db) {
        this.__db = __db;

        this.groupInsertionAdapter = new EntityInsertionAdapter<FilterItem>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes an existing _id overwrite the row instead of failing: inserting
                // group 3 twice leaves one row holding the second name and icon.
                return "INSERT OR REPLACE INTO `BackgroundGroup` (`_id`,`name`,`icon`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FilterItem value) {
                // The id is always bound, never NULL, so the row takes the object's id as it is,
                // including 0.
                stmt.bindLong(1, value.id);
                // A null string field becomes SQL NULL; each nullable column below follows the
                // same pattern.
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                if (value.icon == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.icon);
                }
            }
        };

        this.backgroundInsertionAdapter = new EntityInsertionAdapter<Background>(__db) {
            @Override
            public String createQuery() {
                // The column order here must match the bind indexes 1 to 7 in bind().
                return "INSERT OR REPLACE INTO `Background` (`_id`,`name`,`icon`,`highRes`," +
                        "`groupName`,`type`,`localPath`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Background value) {
                stmt.bindLong(1, value.id);
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                if (value.icon == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.icon);
                }
                if (value.highRes == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.highRes);
                }
                if (value.groupName == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.groupName);
                }
                if (value.type == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.type);
                }
                if (value.localPath == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.localPath);
                }
            }

        };
    }

    @Override
    public LiveData<List<Background>> getBackgroundsByGroup(String group) {
        final String _sql = "SELECT * FROM Background WHERE groupName = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null group binds NULL, and since "groupName = NULL" is never true in SQL, the result
        // is an empty list rather than the rows without a group.
        if (group == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, group);
        }

        // The Callable runs when the LiveData becomes active and again after every change to the
        // Background table, reusing the same bound statement each time.
        return __db.getInvalidationTracker().createLiveData(new String[]{"Background"}, false, new Callable<List<Background>>() {
            @Override
            public List<Background> call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indexes are looked up by name once, before the loop; a missing column
                    // throws instead of reading the wrong field.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
                    final int _cursorIndexOfHighRes = CursorUtil.getColumnIndexOrThrow(_cursor, "highRes");
                    final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
                    // Pre-sized to the row count so the list does not grow while rows are added.
                    final List<Background> _result = new ArrayList<Background>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Background _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpName;
                        // getString returns null for NULL columns, so null fields written by the
                        // adapter come back as null.
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpIcon;
                        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                        final String _tmpHighRes;
                        _tmpHighRes = _cursor.getString(_cursorIndexOfHighRes);
                        final String _tmpGroupName;
                        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                        final String _tmpType;
                        _tmpType = _cursor.getString(_cursorIndexOfType);
                        final String _tmpLocalPath;
                        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
                        _item = new Background(_tmpId, _tmpName, _tmpIcon, _tmpHighRes, _tmpGroupName, _tmpType, _tmpLocalPath);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed in finally so the cursor is freed even if reading a row throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The statement is released only when the Callable is garbage collected, because
                // every rerun of the LiveData needs it bound again.
                _statement.release();
            }
        });
    }

    @Override
    public void insertGroup(FilterItem group) {
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // write back.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            groupInsertionAdapter.insert(group);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertBackground(Background background) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            backgroundInsertionAdapter.insert(background);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
