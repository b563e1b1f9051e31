/*
 * Room database that exposes the two DAOs, one for LUT filters and one for adorns.
 */
package com.fenvaro.camera.fa.data

import app.adorn.AdornDao
import androidx.room.RoomDatabase
import app.lut.db.LutFilterDao

abstract class FaCameraDatabase : RoomDatabase() {
    abstract val lutDao: LutFilterDao
    abstract val adornDao: AdornDao
}
