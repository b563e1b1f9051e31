/*
 * Given an adorn that is not downloaded, it starts both an IO coroutine fetch and a unique
 * WorkManager job that needs a network, storing the job id on the adorn; otherwise it selects the
 * adorn.
 */
package com.fenvaro.camera.fa

import android.text.TextUtils
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.fenvaro.camera.fa.data.Adorn
import com.fenvaro.camera.fa.data.AdornDownloadWorker
import app.adorn.downloadAdorn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Queues a download for an adorn that is not on the device yet, otherwise selects it.
class DownloadAdornAction(
    private val activity: CameraActivity
) : (Adorn?) -> Unit {
    override fun invoke(adorn: Adorn?) {
        // Null and downloaded adorns reach the else branch, so null is stored as the selection.
        if (adorn != null && !adorn.downloaded) {
            val workManager = WorkManager.getInstance(activity.applicationContext)
            val context = activity.applicationContext
            // TextUtils.isEmpty counts both null and empty ids as not requested.
            val notRequested = TextUtils.isEmpty(adorn.requestUUID)
            // An undownloaded adorn with no groupName, or whose requestUUID is already set, is
            // left untouched.
            if (adorn.groupName != null && !adorn.downloaded && notRequested) {
                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
                val data = workDataOf("id" to adorn.id)
                val request = OneTimeWorkRequest.Builder(AdornDownloadWorker::class.java)
                    .setConstraints(constraints)
                    .setInputData(data)
                    .build()
                val uuid = request.stringId
                adorn.requestUUID = uuid
                CoroutineScope(Dispatchers.IO).launch { downloadAdorn(context, adorn) }
                // For id 7 the name is ADORN7; KEEP drops the new request while unfinished work of
                // that name exists.
                val workName = "ADORN" + adorn.id
                val workContinuation = workManager.beginUniqueWork(workName,
                    ExistingWorkPolicy.KEEP, request)
                workContinuation.enqueue()
            }
        } else {
            activity.adorn = adorn
        }
    }
}
