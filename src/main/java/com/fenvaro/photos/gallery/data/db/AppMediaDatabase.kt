package com.fenvaro.photos.gallery.data.db

import app.database.GalleryDataSource
import persistence.BaseDatabase

/**
 * Subclasses must supply the gallery data source used for media queries.
 */
abstract class AppMediaDatabase : BaseDatabase() {
    abstract val mediaDao: GalleryDataSource
}
