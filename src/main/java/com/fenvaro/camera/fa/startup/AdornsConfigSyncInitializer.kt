/*
 * When App Startup runs it, queues AdornsVersionCheckWorker, then AdornsConfigsSyncWorker, then
 * AdornsRemoveWorker as one WorkManager chain. The first two wait for a connected network and the
 * last only for charging. The chain is unique under one name with REPLACE, so a chain still
 * pending from an earlier start is cancelled and replaced. WorkManager starts each step only after
 * the previous one succeeds, and a failure fails the steps after it.
 */
package com.fenvaro.camera.fa.startup

import android.content.Context
import com.fenvaro.camera.fa.data.AdornsConfigsSyncWorker
import com.fenvaro.camera.fa.data.AdornsRemoveWorker
import com.fenvaro.camera.fa.data.AdornsVersionCheckWorker
import androidx.startup.Initializer
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

class AdornsConfigSyncInitializer : Initializer<Unit> {

    /**
     * Listing WorkManagerInitializer makes App Startup run it first, so WorkManager is initialized
     * before create calls getInstance.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(WorkManagerInitializer::class.java)
    }

    override fun create(context: Context) {

        //建立变更检查请求
        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        val adornsVersionCheckRequest = OneTimeWorkRequest.Builder(AdornsVersionCheckWorker::class.java)
            .setConstraints(constraints).build()
        //建立变更更新请求
        val adornsSyncRequest = OneTimeWorkRequest.Builder(AdornsConfigsSyncWorker::class.java)
            .setConstraints(constraints).build()
        //建立边框移除请求
        val removeConstraints = Constraints.Builder().setRequiresCharging(true).build()
        // The remove request has its own constraints object that only asks for charging, and no
        // CONNECTED requirement.
        val adornsRemoveRequest = OneTimeWorkRequest.Builder(AdornsRemoveWorker::class.java)
            .setConstraints(removeConstraints).build()
        //移除检查Work依赖更新Work再依赖移除Work
        WorkManager.getInstance(context)
            .beginUniqueWork(
                "AdornsVersionCheck",
                ExistingWorkPolicy.REPLACE,
                adornsVersionCheckRequest
            )
            .then(listOf(adornsSyncRequest))
            .then(listOf(adornsRemoveRequest))
            .enqueue()

    }

}
