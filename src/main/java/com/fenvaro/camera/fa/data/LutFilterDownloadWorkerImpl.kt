/*
 * Supplies the shared LUT download worker with this app's LUT DAO, taken from the database reached
 * through applicationContext.faCameraDb.
 */
package com.fenvaro.camera.fa.data

import app.adorn.faCameraDb
import android.content.Context
import androidx.work.WorkerParameters
import com.fenvaro.photos.lutres.LutFilterDownloadWorker
import app.lut.db.LutFilterDao

class LutFilterDownloadWorkerImpl(
    context: Context,
    workerParams: WorkerParameters
) : LutFilterDownloadWorker(context, workerParams) {
    override fun getRepository(): LutFilterDao = applicationContext.faCameraDb.lutDao
}
