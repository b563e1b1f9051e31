/*
 * Queues a single LutFilterConfigSyncWorkerImpl run that waits for a connected network, after
 * WorkManagerInitializer has set up WorkManager. The unique name with KEEP means that if work
 * under that name is still pending or running, the new request is dropped, so repeated starts
 * don't stack runs.
 */
package com.fenvaro.camera.fa.startup

import android.content.Context
import com.fenvaro.camera.fa.data.LutFilterConfigSyncWorkerImpl
import androidx.startup.Initializer
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

class LutFilterConfigSyncInitializer : Initializer<Unit> {

    @Override
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(WorkManagerInitializer::class.java)
    }

    override fun create(context: Context) {

        //建立变更更新请求
        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        val lutFilterConfigSyncRequest = OneTimeWorkRequest.Builder(LutFilterConfigSyncWorkerImpl::class.java)
            .setConstraints(constraints).build()

        WorkManager.getInstance(context)
            .enqueueUniqueWork(
                "LutConfigSync",
                ExistingWorkPolicy.KEEP,
                listOf(lutFilterConfigSyncRequest)
            )

    }

}
