/*
 * Each run of call reads every row the bound query returns into PosterSticker objects, through
 * StickerDaoImpl.list with readPosterSticker.
 */
package app.sticker.database;

import androidx.room.RoomSQLiteQuery;

import java.util.List;
import java.util.concurrent.Callable;

import model.PosterSticker;

/** Runs a query on PosterSticker for a LiveData of the invalidation tracker. */
public class PosterStickerCallable implements Callable<List<PosterSticker>> {
    private final StickerDaoImpl dao;
    private final RoomSQLiteQuery query;

    public PosterStickerCallable(StickerDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public List<PosterSticker> call() {
        return dao.list(query, StickerDaoImpl::readPosterSticker);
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
