/*
 * Deletes the adorns and groups that a sync flagged with removeLater, and always reports success.
 * For each flagged adorn that is downloaded, it first fetches its group's title on the IO
 * dispatcher into groupName.
 */
package com.fenvaro.camera.fa.data

import app.adorn.faCameraDb
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class AdornsRemoveWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    override fun doWork(): Result {
        val adornDao = applicationContext.faCameraDb.adornDao
        val searchAdornList = adornDao.getAdornsMarkedForRemoval()
        val searchGroupsList = adornDao.getGroupsMarkedForRemoval()
        if (searchAdornList.isNotEmpty()) {
            // runBlocking waits for every launched child, so all groupName lookups finish before
            // deleteAdorns receives the list.
            runBlocking {
                searchAdornList.forEach {
                    if (it.downloaded) {
                        //已下载
                        launch(Dispatchers.IO) {
                            it.groupName = adornDao.getGroupTitle(it.groupId)
                        }
                    }
                }
            }
            adornDao.deleteAdorns(searchAdornList)
        }
        if (searchGroupsList.isNotEmpty()) {
            adornDao.deleteAdornGroups(searchGroupsList)
        }
        return Result.success()
    }
}
