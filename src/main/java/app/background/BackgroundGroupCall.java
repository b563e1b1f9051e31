/*
 * Runs a BackgroundGroup query and turns each row's _id, name and icon into a FilterItem;
 * BackgroundViewModel passes it to createLiveData as the query body. Each call opens and closes
 * its own cursor. The bound statement goes back to Room's pool only when this object is finalized,
 * because the LiveData reuses it on every rerun.
 */
package app.background;

import android.database.Cursor;

import entity.FilterItem;

import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class BackgroundGroupCall implements Callable<List<FilterItem>> {
    public final BackgroundDaoImpl daoImpl;
    public final RoomSQLiteQuery _statement;

    public BackgroundGroupCall(BackgroundDaoImpl daoImpl, RoomSQLiteQuery statement) {
        this.daoImpl = daoImpl;
        this._statement = statement;
    }

    @Override
    public List<FilterItem> call() {
        // Reads the database through the DAO's public field, so it runs against the same
        // RoomDatabase as the inserts.
        final Cursor _cursor = DBUtil.query(daoImpl.__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final List<FilterItem> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FilterItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpIcon;
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                _item = new FilterItem(_tmpId, _tmpName, _tmpIcon);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    protected void finalize() {
        // Released at garbage collection rather than after call(), since later reruns need the
        // statement.
        _statement.release();
    }
}
