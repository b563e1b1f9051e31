/*
 * Room database declaration whose only DAO accessor returns a BackgroundDao.
 */
package com.fenvaro.lib.photos.editor.data;

import app.background.BackgroundDao;

import androidx.room.RoomDatabase;

public abstract class EditorDatabase extends RoomDatabase {
    public abstract BackgroundDao backgroundDao();
}
