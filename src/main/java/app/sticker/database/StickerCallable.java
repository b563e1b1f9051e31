/*
 * Each run of call reads every row the bound query returns into Sticker objects, through
 * StickerDaoImpl.list with readSticker.
 */
package app.sticker.database;

import androidx.room.RoomSQLiteQuery;

import java.util.List;
import java.util.concurrent.Callable;

import model.Sticker;

/** Runs a query on Sticker for a LiveData of the invalidation tracker. */
public class StickerCallable implements Callable<List<Sticker>> {
    private final StickerDaoImpl dao;
    private final RoomSQLiteQuery query;

    public StickerCallable(StickerDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public List<Sticker> call() {
        return dao.list(query, StickerDaoImpl::readSticker);
    }

    /**
     * The query is released only when this object is collected, not after call, since call may run
     * again on the same bound query.
     */
    @Override
    protected void finalize() {
        query.release();
    }
}
