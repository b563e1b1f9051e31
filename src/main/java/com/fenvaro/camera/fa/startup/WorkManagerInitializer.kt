package com.fenvaro.camera.fa.startup

import android.content.Context
import androidx.work.Configuration
import androidx.startup.Initializer
import androidx.work.WorkManager

class WorkManagerInitializer: Initializer<WorkManager> {

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf()
    }

    /**
     * Initializes WorkManager with a Configuration built from builder defaults, then returns its
     * instance for the same context.
     */
    override fun create(context: Context) : WorkManager {
        val cfg = Configuration.Builder().build()
        WorkManager.initialize(context, cfg)
        return WorkManager.getInstance(context)
    }

}
