package com.fenvaro.lib.photos.editor.data;

import app.background.BackgroundDao;

import j4.e0_2;

/**
 * Abstract; EditorDatabase_Impl supplies backgroundDao.
 */
public abstract class EditorDatabase extends e0_2 {
    public abstract BackgroundDao backgroundDao();
}
