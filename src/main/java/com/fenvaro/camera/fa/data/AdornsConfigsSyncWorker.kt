/*
 * Downloads the adorn group list as JSON and mirrors it into the local database in three passes:
 * groups, then each group's adorns, then a purge. syncGroups and syncAdorns diff the stored rows
 * against the remote ones, insert new entries, write changed ones, and flag vanished ones with
 * removeLater instead of deleting them. persistChanges then deletes every row that carries the
 * flag, adorns before groups. doWork runs the passes in that order on one DAO and then sets
 * pref_adorns_config_synced to true.
 */
package com.fenvaro.camera.fa.data

import app.adorn.AdornDao
import app.adorn.AdornDiffCallback
import app.adorn.AdornListMerger
import app.adorn.faCameraDb
import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.startup.AppInitializer
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.fenvaro.camera.fa.startup.PrefsDataStoreInitializer
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException
import app.lut.db.DiffHelper
import okhttp3.OkHttpClient
import okhttp3.Request
import app.camera.prefs.WrapPreferenceDataStore

class AdornsConfigsSyncWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    /**
     * Sorts the differences between the stored groups and remoteGroup into insert, update and
     * delete lists; when nothing is stored yet, the whole remote list is inserted without diffing.
     */
    fun syncGroups(adornDao: AdornDao, remoteGroup: List<AdornGroup>) {
        val localGroup = adornDao.getAdornGroups()
        if (localGroup.isNotEmpty()) {
            val insertList = mutableListOf<AdornGroup>()
            val updateList = mutableListOf<AdornGroup>()
            val deleteList = mutableListOf<AdornGroup>()
            // Groups are matched by id and count as changed only when dateCreated differs, so a
            // remote group with the same id and dateCreated is left as stored.
            DiffHelper.dispatchUpdates(
                localGroup,
                remoteGroup,
                object : DiffUtil.ItemCallback<AdornGroup>() {
                    override fun areItemsTheSame(
                        oldItem: AdornGroup,
                        newItem: AdornGroup
                    ): Boolean {
                        return oldItem.id == newItem.id
                    }

                    override fun areContentsTheSame(
                        oldItem: AdornGroup,
                        newItem: AdornGroup
                    ): Boolean {
                        return oldItem.dateCreated == newItem.dateCreated
                    }
                },
                object : ListUpdateCallback {
                    // Positions count in the partly updated list, whose tail already matches the
                    // remote list, so a remote index is taken from the end.
                    private var currentSize = localGroup.size

                    // Example: local [A, B] and remote [A, X, B] give an insert at position 1,
                    // count 1; currentSize becomes 3, so start = 3 - (3 - 1) = 1 and
                    // remoteGroup[1], which is X, is queued.
                    override fun onInserted(position: Int, count: Int) {
                        currentSize += count
                        val start = remoteGroup.size - (currentSize - position)
                        insertList.addAll(insertList.size, remoteGroup.subList(start, start + count))
                    }

                    // Items before position are still untouched, so position indexes localGroup
                    // directly; currentSize shrinks only after the copy so later remote offsets
                    // stay right.
                    override fun onRemoved(position: Int, count: Int) {
                        deleteList.addAll(deleteList.size, localGroup.subList(position, position + count))
                        currentSize -= count
                    }

                    override fun onMoved(fromPosition: Int, toPosition: Int) {
                        // nothing to do
                    }

                    // Uses the same end-relative mapping as onInserted without resizing: local [A,
                    // B] and remote [A, B'] give a change at 1 with currentSize 2, so start = 2 -
                    // (2 - 1) = 1 and B' is queued.
                    override fun onChanged(position: Int, count: Int, payload: Any?) {
                        val start = remoteGroup.size - (currentSize - position)
                        updateList.addAll(updateList.size, remoteGroup.subList(start, start + count))
                    }

                }
            )
            // removed groups are kept and flagged, then written together with the changed ones
            if (deleteList.isNotEmpty()) {
                deleteList.forEach {
                    it.removeLater = true
                }
                updateList.addAll(updateList.size, deleteList)
            }
            if (updateList.isNotEmpty()) {
                // Updates are written before inserts; flagged rows stay until persistChanges
                // deletes them.
                adornDao.updateAdornGroups(updateList)
            }
            if (insertList.isNotEmpty()) {
                adornDao.insertGroups(insertList)
            }
        } else {
            adornDao.insertGroups(remoteGroup)
        }
    }

    /**
     * Runs the same diff for each remote group on the adorns stored under that group's id. Groups
     * whose children is null are skipped, so their stored adorns are left as they are. Matching
     * and list filling are handed to AdornDiffCallback and AdornListMerger.
     */
    fun syncAdorns(adornDao: AdornDao, remoteGroups: List<AdornGroup>) {
        remoteGroups.forEach {
            val remoteAdorns = it.children
            if (remoteAdorns != null) {
                val localAdorns = adornDao.getAdornsByGroup(it.id)
                if (localAdorns.isNotEmpty()) {
                    val insertList = mutableListOf<Adorn>()
                    val updateList = mutableListOf<Adorn>()
                    val deleteList = mutableListOf<Adorn>()
                    DiffHelper.dispatchUpdates(
                        localAdorns,
                        remoteAdorns,
                        AdornDiffCallback(),
                        AdornListMerger(
                            insertList, remoteAdorns,
                            deleteList, localAdorns,
                            updateList
                        )
                    )

                    // removed adorns are kept and flagged, then written together with the changed ones
                    if (deleteList.isNotEmpty()) {
                        deleteList.forEach {
                            it.removeLater = true
                        }
                        updateList.addAll(updateList.size, deleteList)
                    }
                    if (updateList.isNotEmpty()) {
                        adornDao.insertAdornList(updateList)
                    }
                    if (insertList.isNotEmpty()) {
                        adornDao.insertAdorns(insertList)
                    }
                } else {
                    adornDao.insertAdorns(remoteAdorns)
                }
            }
        }
    }

    /**
     * Both lookups are null-checked and an empty result skips its delete call.
     */
    fun persistChanges(adornDao: AdornDao) {
        val groupList = adornDao.getGroupsMarkedForRemoval()
        val removeLaterList = adornDao.getAdornsMarkedForRemoval()
        removeLaterList?.let {
            if (it.isNotEmpty()) {
                val iterator = it.iterator()
                while (iterator.hasNext()) {
                    val adorn = iterator.next()
                    if (adorn.downloaded) {
                        //已下载
                    }
                }
                adornDao.deleteAdorns(it)
            }
        }
        groupList?.let {
            if (it.isNotEmpty()) {
                adornDao.deleteAdornGroups(it)
            }
        }
    }

    /**
     * Returns failure on an HTTP error, a missing body or any exception that escapes the inner
     * block. It returns retry on an IOException or JsonDataException while reading, parsing or
     * syncing. Otherwise it returns success, even when the JSON decodes to null and nothing is
     * synced.
     */
    override fun doWork(): Result {
        var request: Request
        val client = OkHttpClient()
        var filterUrl: String
        // alternate between the two hosts on each attempt
        filterUrl = if (runAttemptCount % 2 == 0) {
            System.getProperty("base.cdn.example", "https://cdn.example") + "/facamera/adorns/adorn_groups.json"
        } else {
            System.getProperty("base.mirror.example", "https://mirror.example") + "/facamera/adorns/adorn_groups.json"
        }
        request = Request.Builder()
            .url(filterUrl)
            .build()
        try {
            // use closes the response on every path, including the returns inside the lambda,
            // which leave doWork itself.
            client.newCall(request).execute().use { response ->
                return if (!response.isSuccessful) {
                    Result.failure()
                } else {
                    val body = response.body
                    if (body == null) {
                        return Result.failure()
                    }
                    val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
                    val jsonAdapter = moshi.adapter<List<AdornGroup>>(
                        Types.newParameterizedType(
                            MutableList::class.java,
                            AdornGroup::class.java
                        )
                    )
                    try {
                        val groupList = jsonAdapter.fromJson(body.string())
                        if (groupList != null) {
                            val adornDao = applicationContext.faCameraDb.adornDao
                            // persistChanges must run after both passes so it deletes the rows
                            // they flagged in this run.
                            syncGroups(adornDao, groupList)
                            syncAdorns(adornDao, groupList)
                            persistChanges(adornDao)
                            val prefsDataStore = AppInitializer.getInstance(applicationContext)
                                .initializeComponent(PrefsDataStoreInitializer::class.java) as WrapPreferenceDataStore
                            // The flag is set only after all three passes finish without throwing;
                            // AdornsVersionCheckWorker clears it when it stores a new version.
                            prefsDataStore.putBoolean("pref_adorns_config_synced", true)
                        }
                    } catch (ex: IOException) {
                        Log.e(TAG, "" + ex.message)
                        return Result.retry()
                    } catch (e: JsonDataException) {
                        Log.e(TAG, "" + e.message)
                        return Result.retry()
                    }
                    Result.success()
                }
            }
        } catch (ex: Exception) {
            return Result.failure()
        }
    }

    companion object {
        private const val TAG = "AdornsConfigsSyncWorker"
    }
}
