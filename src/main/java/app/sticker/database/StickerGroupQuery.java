package app.sticker.database;

import androidx.room.RoomSQLiteQuery;

import java.util.concurrent.Callable;

import model.StickerGroup;

/** Runs a query for one StickerGroup (or null) for a LiveData of the invalidation tracker. */
public class StickerGroupQuery implements Callable<StickerGroup> {
    private final StickerDaoImpl dao;
    private final RoomSQLiteQuery query;

    public StickerGroupQuery(StickerDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public StickerGroup call() {
        return dao.first(query, StickerDaoImpl::readStickerGroup);
    }

    @Override
    protected void finalize() {
        query.release();
    }
}
