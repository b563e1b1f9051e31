/*
 * Downloads one adornment archive in the background, unpacks it into its group folder and records
 * the result in the database. doWork reads the adorn id from the input data, loads the record and
 * its group title, and builds the group and archive paths. It then fetches the archive with
 * OkHttp, writes it to disk, extracts it with unzipFile and deletes the archive. On success it
 * marks the record downloaded and clears requestUUID. Failed responses, empty bodies and
 * exceptions ask WorkManager to retry, and after enough attempts the work ends as Failure.
 */
package com.fenvaro.camera.fa.data

import android.content.Context
import android.os.Environment
import android.util.Log
import androidx.work.ListenableWorker.Result.Failure
import androidx.work.ListenableWorker.Result.Retry
import androidx.work.ListenableWorker.Result.Success
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.adorn.faCameraDb
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream
import okhttp3.OkHttpClient
import okhttp3.Request

class AdornDownloadWorker(appContext: Context,
                          workerParams: WorkerParameters
):Worker(appContext,workerParams) {

    override fun doWork(): Result {
        var result: Result = Success()
        // A missing id key yields -1, which ends at once in Failure with no retry.
        val id = inputData.getLong("id",-1)
        if (id!=-1L){
            val db = applicationContext.faCameraDb
            val dao = db.adornDao
            val adorn = dao.getAdornById(id).apply {
                // groupName is filled in here because both paths and the URL below are built from
                // it.
                groupName = dao.getGroupTitle(groupId)
            }

            // This is the same choice of base directory as Adorn.getLocalPath, without the file
            // name; the folder is where the archive is extracted.
            val groupDir = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() && applicationContext.getExternalFilesDir(
                    Environment.DIRECTORY_DOWNLOADS
                ) != null
            ) {
                "${applicationContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.path}/adorns/${adorn.groupName}"
            } else if (applicationContext.externalCacheDir != null) {
                "${applicationContext.externalCacheDir!!.path}/adorns/${adorn.groupName}"
            } else {
                "${applicationContext.cacheDir.path}/adorns/${adorn.groupName}"
            }

            // The archive is saved inside the group folder under its content name and removed
            // after extraction.
            val targetPath = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() && applicationContext.getExternalFilesDir(
                    Environment.DIRECTORY_DOWNLOADS
                ) != null
            ) {
                "${applicationContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.path}/adorns/${adorn.groupName}/${adorn.content}"
            } else if (applicationContext.externalCacheDir != null) {
                "${applicationContext.externalCacheDir!!.path}/adorns/${adorn.groupName}/${adorn.content}"
            } else {
                "${applicationContext.cacheDir.path}/adorns/${adorn.groupName}/${adorn.content}"
            }

            val client: OkHttpClient = OkHttpClient()
            val request = Request.Builder()
                .url((if (adorn.groupName != null) "${System.getProperty("base.content.example", "https://content.example")}/adorns/${adorn.groupName}/${adorn.content}" else null)!!)
                .build()

            try {
                client.newCall(request).execute().use { response ->
                    if (response.isSuccessful) {
                        // A null body leaves inputStream null, so the let block is skipped and the
                        // check below turns this into a retry.
                        val inputStream = response.body?.byteStream()
                        inputStream?.let { input ->
                            val target = File(targetPath).apply {
                                // Missing parent folders are created before the file so that
                                // FileOutputStream can open it.
                                if (!exists()) {
                                    if (parentFile?.exists() != true) {
                                        parentFile?.mkdirs()
                                    }
                                    createNewFile()
                                }
                            }
                            FileOutputStream(target).use { fileOutputStream ->
                                val buffer: ByteArray = ByteArray(1024)
                                var count: Int
                                // read returns -1 at end of stream; only count bytes of each 1 KB chunk
                                // are valid.
                                while (input.read(buffer).also { count = it } != -1) {
                                    fileOutputStream.write(buffer, 0, count)
                                }
                            }
                            input.close()
                            // Extraction runs only after use has closed the output stream, so the
                            // archive on disk is complete when it is read.
                            unzipFile(targetPath, groupDir)
                            if (target.exists()) {
                                target.delete()
                            }
                            // This is reached only when the download and the extraction both
                            // return without an exception; any exception goes to the catch block
                            // and becomes a retry instead.
                            adorn.downloaded = true
                            adorn.requestUUID = null
                            dao.updateAdorn(adorn)
                        }
                        if (inputStream==null){
                            result = Retry()
                        }

                    } else {
                        result = Retry()
                    }
                }
            }catch (ex:Exception){
                Log.e("Adorn","Adorn download [$runAttemptCount]:${ex.message}")
                result = Retry()
            }
            // runAttemptCount starts at 0, so runs 0 to 3 retry and the fifth run (count 4)
            // becomes Failure. The record is then saved with requestUUID cleared while downloaded
            // stays false.
            if (result is Retry){
                if (runAttemptCount>3){
                    result = Failure()
                    adorn.requestUUID = null
                    dao.updateAdorn(adorn)
                }
            }
        }else{
            result = Failure()
        }
        return result
    }

    @Throws(IOException::class)
    private fun isInsideDir(basePath: String, file: File): Boolean {
        // Canonical paths resolve ".." segments and symbolic links, so a resolved entry like
        // base/../x no longer starts with the base. The separator suffix keeps a sibling folder
        // such as base + "2" from matching.
        val base = File(basePath).canonicalPath
        val target = file.canonicalPath
        return target == base || target.startsWith(base + File.separator)
    }

    @Throws(IOException::class)
    fun unzipFile(zipFileString: String, outPathString: String) {
        // The ZipInputStream only walks the list of entries, and each entry's bytes are read
        // through the ZipFile for that entry.
        ZipFile(zipFileString).use { zipFile ->
            ZipInputStream(FileInputStream(zipFileString)).use { inZip ->
                var zipEntry: ZipEntry?
                var entryPath: String?
                while (inZip.nextEntry.also { zipEntry = it } != null) {
                    entryPath = zipEntry!!.name
                    // Entries under __MACOSX/ are skipped; macOS archivers add these metadata
                    // folders.
                    if (entryPath == null || entryPath.startsWith("__MACOSX/")) {
                        continue
                    }
                    entryPath = "$outPathString${File.separator}$entryPath"
                    // Entries whose resolved path falls outside outPathString are skipped and not
                    // written.
                    if (!isInsideDir(outPathString, File(entryPath))) {
                        continue
                    }
                    if (zipEntry!!.isDirectory) {
                        val folder = File(entryPath)
                        if (!folder.exists() || !folder.isDirectory) {
                            folder.mkdirs()
                        }
                    } else {
                        // Overwrites an existing file. The parent folder is created first, so
                        // directory entries need not come before their files.
                        File(entryPath).parentFile?.mkdirs()
                        FileOutputStream(entryPath).use { fileOutputStream ->
                            zipFile.getInputStream(zipEntry).use { inputStream ->
                                val buffer = ByteArray(1024)
                                var len: Int
                                while (inputStream.read(buffer).also { len = it } != -1) {
                                    fileOutputStream.write(buffer, 0, len)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
