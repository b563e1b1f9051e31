package com.fenvaro.camera.fa.data

import adorn.getFaCameraDb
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
    override val repository: LutFilterDao
        get() = applicationContext.getFaCameraDb().lutDao
    override val localVersion: String
        get() = prefs.getString("pref_lut_version", null) ?: ""
    override val isLocalDataReady: Boolean
        get() = prefs.getBoolean("pref_lut_config_synced", false)

    /**
     * These keys are separate from the adorn ones, so lut and adorn configs track versions and
     * sync state independently.
     */
    private val prefs = AppInitializer.getInstance(applicationContext)
        .initializeComponent(PrefsDataStoreInitializer::class.java) as WrapPreferenceDataStore

    override fun setConfigLoaded(configLoaded: Boolean) {
        prefs.putBoolean("pref_lut_config_synced", configLoaded)
    }

    override fun saveVersion(version: String) {
        prefs.putString("pref_lut_version", version)
    }
}
