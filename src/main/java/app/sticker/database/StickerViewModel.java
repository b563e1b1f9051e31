/*
 * Exposes the sticker tables as observable lists. Each getter builds a Room query, binds its group
 * name and wraps it with the database's invalidation tracker, so active observers get fresh rows
 * after the named table changes. Every getter reaches the database through the DAO from
 * getDatabase, cast to StickerDaoImpl for its __db field, and hands the query to a table-specific
 * callable that produces the list.
 */
package app.sticker.database;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;

import java.util.List;

public class StickerViewModel extends AndroidViewModel {
    public StickerViewModel(Application application) {
        super(application);
    }

    /**
     * Gets the DAO from the DownloadDbManager instance obtained with the application, so every
     * getter shares the database that manager returns.
     */
    public final StickerDao getDatabase(){
        return DownloadDbManager.getInstance(getApplication()).getDownloadDao();
    }

    // Each query is observed on its table and re-run whenever that table changes
    public LiveData<List<model.PosterSticker>> getPosterStickers(String groupName){
        // The cast requires the DAO to be a StickerDaoImpl; any other implementation throws
        // ClassCastException.
        StickerDaoImpl dao = (StickerDaoImpl) getDatabase();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM PosterSticker WHERE groupName = ?", 1);
        // A null groupName binds SQL NULL; since a comparison with NULL is never true in SQLite,
        // that query returns no rows.
        if (groupName == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, groupName);
        }
        // The table array names what invalidates the result, and false means the callable is not
        // run inside a transaction.
        return dao.__db.getInvalidationTracker().createLiveData(new String[]{"PosterSticker"}, false, new PosterStickerCallable(dao, query));
    }
    public LiveData<List<model.SplicingSticker>> getSplicingStickers(String groupName){
        StickerDaoImpl dao = (StickerDaoImpl) getDatabase();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM SplicingSticker WHERE groupName = ?", 1);
        if (groupName == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, groupName);
        }
        return dao.__db.getInvalidationTracker().createLiveData(new String[]{"SplicingSticker"}, false, new SplicingStickerCallable(dao, query));
    }
    public LiveData<List<model.BackgroundItem>> getFreeStickers(){
        StickerDaoImpl dao = (StickerDaoImpl) getDatabase();
        // Takes no arguments, a count of 0, and returns every free sticker ordered by its position
        // column.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM FreeSticker ORDER BY position", 0);
        return dao.__db.getInvalidationTracker().createLiveData(new String[]{"FreeSticker"}, false, new FreeStickerCallable(dao, query));
    }
    public LiveData<List<model.Sticker>> getStickers(String groupName){
        StickerDaoImpl dao = (StickerDaoImpl) getDatabase();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Sticker WHERE groupName = ?", 1);
        if (groupName == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, groupName);
        }
        return dao.__db.getInvalidationTracker().createLiveData(new String[]{"Sticker"}, false, new StickerCallable(dao, query));
    }
}
