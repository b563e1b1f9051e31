package com.fenvaro.photos.gallery.data.db

import androidx.room.RoomDatabase
import app.database.GalleryDataSource

/**
 * The gallery's database cgallery-db (version 3): the tables ImageItem, VideoItem,
 * FeaturedImageItem and FeaturedVideoItem. Subclasses must supply the gallery data source used
 * for media queries.
 */
abstract class AppMediaDatabase : RoomDatabase() {
    abstract val mediaDao: GalleryDataSource
}
