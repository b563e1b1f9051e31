/*
 * Handles a filter only when it differs from the current one: remote filters not yet on the device
 * are fetched both by an IO coroutine and by a unique WorkManager job that needs a network, and
 * every other filter, null included, is selected directly.
 */
package com.fenvaro.camera.fa

import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.fenvaro.camera.fa.data.LutFilterDownloadWorkerImpl
import com.fenvaro.photos.lutres.LutFilter
import app.adorn.downloadLutFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Queues a download for a remote filter that is not on the device yet, otherwise selects it.
class DownloadLutFilterAction(
    private val activity: CameraActivity
) : (LutFilter?) -> Unit {
    override fun invoke(lutFilter: LutFilter?) {
        if (activity.lutFilter != lutFilter) {
            // The download path does not select the filter, and unlike the adorn action it does
            // not check for an earlier request.
            if (lutFilter != null && lutFilter.isRemoted() && !lutFilter.isDownloaded()) {
                val workManager = WorkManager.getInstance(activity.applicationContext)
                val context = activity.applicationContext
                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
                val data = workDataOf("id" to lutFilter.id)
                val request = OneTimeWorkRequest.Builder(LutFilterDownloadWorkerImpl::class.java)
                    .setConstraints(constraints)
                    .setInputData(data)
                    .build()
                val uuid = request.stringId
                // The request id is recorded on the filter before the job is enqueued.
                lutFilter.setRequestUUID(uuid)
                CoroutineScope(Dispatchers.IO).launch { downloadLutFilter(context, lutFilter) }
                // For id 12 the name is 12; KEEP drops the new request while unfinished work of
                // that name exists.
                val workName = lutFilter.id.toString()
                val workContinuation = workManager.beginUniqueWork(workName,
                    ExistingWorkPolicy.KEEP, request)
                workContinuation.enqueue()
            } else {
                activity.lutFilter = lutFilter
            }
        }
    }
}
