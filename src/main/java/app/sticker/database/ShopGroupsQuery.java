/*
 * Each run of call reads every row the bound query returns into StickerGroup objects, through
 * StickerDaoImpl.list with readStickerGroup.
 */
package app.sticker.database;

import androidx.room.RoomSQLiteQuery;

import java.util.List;
import java.util.concurrent.Callable;

import model.StickerGroup;

/** Runs a query on StickerGroup for a LiveData of the invalidation tracker. */
public class ShopGroupsQuery implements Callable<List<StickerGroup>> {
    private final StickerDaoImpl dao;
    private final RoomSQLiteQuery query;

    public ShopGroupsQuery(StickerDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public List<StickerGroup> call() {
        return dao.list(query, StickerDaoImpl::readStickerGroup);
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
