package com.fenvaro.lib.photos.download.data;

import androidx.room.RoomDatabase;

import app.sticker.database.StickerDao;

/** The shop's download database (download-db): sticker groups, stickers, backgrounds, posters, splicing covers, cutouts. */
public abstract class DownLoadDatabase extends RoomDatabase {
    public abstract StickerDao stickerDao();
}
