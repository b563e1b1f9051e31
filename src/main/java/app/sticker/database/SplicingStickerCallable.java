/*
 * Each run of call reads every row the bound query returns into SplicingSticker objects, through
 * StickerDaoImpl.list with readSplicingSticker.
 */
package app.sticker.database;

import androidx.room.RoomSQLiteQuery;

import java.util.List;
import java.util.concurrent.Callable;

import model.SplicingSticker;

/** Runs a query on SplicingSticker for a LiveData of the invalidation tracker. */
public class SplicingStickerCallable implements Callable<List<SplicingSticker>> {
    private final StickerDaoImpl dao;
    private final RoomSQLiteQuery query;

    public SplicingStickerCallable(StickerDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public List<SplicingSticker> call() {
        return dao.list(query, StickerDaoImpl::readSplicingSticker);
    }

    /**
     * The query is released only when this object is collected, not after call, because call can
     * run again on the same bound query.
     */
    @Override
    protected void finalize() {
        query.release();
    }
}
