/*
 * Each run of call reads every row the bound query returns into BackgroundItem objects, through
 * StickerDaoImpl.list with readFreeSticker.
 */
package app.sticker.database;

import androidx.room.RoomSQLiteQuery;

import java.util.List;
import java.util.concurrent.Callable;

import model.BackgroundItem;

/** Runs a query on FreeSticker for a LiveData of the invalidation tracker. */
public class FreeStickerCallable implements Callable<List<BackgroundItem>> {
    private final StickerDaoImpl dao;
    private final RoomSQLiteQuery query;

    public FreeStickerCallable(StickerDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public List<BackgroundItem> call() {
        return dao.list(query, StickerDaoImpl::readFreeSticker);
    }

    /**
     * The query is released only when this object is collected, not after call, since the tracker
     * may run call again on the same bound query.
     */
    @Override
    protected void finalize() {
        query.release();
    }
}
