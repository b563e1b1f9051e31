/*
 * Binds the shared LUT config download worker to this app's database and preferences. It hands the
 * base class the LUT DAO and reads and writes pref_lut_version and pref_lut_config_synced for it.
 * A missing stored version is reported as an empty string, and a missing synced flag as false.
 */
package com.fenvaro.camera.fa.data

import app.adorn.faCameraDb
import android.content.Context
import androidx.startup.AppInitializer
import androidx.work.WorkerParameters
import com.fenvaro.camera.fa.startup.PrefsDataStoreInitializer
import com.fenvaro.photos.lutres.LutFilterConfigDownloadWorker
import app.lut.db.LutFilterDao
import app.camera.prefs.WrapPreferenceDataStore

class LutFilterConfigSyncWorkerImpl(
    context: Context,
    workerParams: WorkerParameters
) : LutFilterConfigDownloadWorker(context, workerParams) {
    override fun getRepository(): LutFilterDao = applicationContext.faCameraDb.lutDao
    override fun getLocalVersion(): String = prefs.getString("pref_lut_version", null) ?: ""
    override fun isLocalDataReady(): Boolean = prefs.getBoolean("pref_lut_config_synced", false)

    private val prefs = AppInitializer.getInstance(applicationContext)
        .initializeComponent(PrefsDataStoreInitializer::class.java) as WrapPreferenceDataStore

    override fun setConfigLoaded(configLoaded: Boolean) {
        prefs.putBoolean("pref_lut_config_synced", configLoaded)
    }

    override fun saveVersion(version: String) {
        prefs.putString("pref_lut_version", version)
    }
}
