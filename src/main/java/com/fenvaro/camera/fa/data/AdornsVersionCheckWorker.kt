/*
 * Fetches a plain-text version string for the adorn configs and compares it with the one kept in
 * preferences to decide whether a config sync is due. A new, well-formed version is stored and
 * pref_adorns_config_synced is cleared, which AdornsConfigsSyncWorker sets again after a
 * successful sync. HTTP errors, a missing body and exceptions end in failure; a malformed version,
 * or an unchanged version that is already synced, ends in retry.
 */
package com.fenvaro.camera.fa.data

import android.content.Context
import android.util.Log
import androidx.startup.AppInitializer
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.fenvaro.camera.fa.startup.PrefsDataStoreInitializer
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import app.camera.prefs.WrapPreferenceDataStore
import java.util.concurrent.TimeUnit

class AdornsVersionCheckWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams) {
    override fun doWork(): Result {
        Log.d(TAG, "doWork")
        val client = OkHttpClient()
        // Built from client with 10-second connect and read limits, so a stalled host throws and
        // the attempt ends in failure.
        val timeoutClient = client.newBuilder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
        //1.获取本地版本号
        val prefsDataStore = AppInitializer.getInstance(applicationContext)
            .initializeComponent(PrefsDataStoreInitializer::class.java) as WrapPreferenceDataStore
        // Null when no version was ever stored; null never equals the fetched string, so the first
        // run takes the new-version branch.
        val localVersion = prefsDataStore.getString("pref_adorns_version", null)
        //2.获取服务器最新版本号
        var request: Request
        val aliVersionUrl =
            System.getProperty("base.mirror.example", "https://mirror.example") + "/facamera/adorns/version"
        val googleVersionUrl = System.getProperty("base.cdn.example", "https://cdn.example") + "/facamera/adorns/version"
        // Even attempts use the base.cdn.example host and odd attempts the base.mirror.example
        // host, each with its default when the property is unset.
        val versionUrl = if (runAttemptCount % 2 == 0) googleVersionUrl else aliVersionUrl
        val requestBuilder: Request.Builder = Request.Builder()
        requestBuilder.url(versionUrl)
        requestBuilder.addHeader("Connection", "close")
        request = requestBuilder.build()
        val call: Call = timeoutClient.newCall(request)
        try {
            call.execute().use { response ->
                if (!response.isSuccessful) {
                    return Result.failure()
                } else {
                    val body = response.body
                    // The body is compared exactly as sent, so surrounding whitespace or a
                    // trailing newline makes the match below fail.
                    val remoteVersion = body?.string() ?: return Result.failure()
                    //3.校验version格式
                    //校验规则：只能是带dot的三段数字（[1-99].[0-99].[0-99]）
                    val regex = Regex("^([1-9]\\d|[1-9])(\\.([1-9]\\d|\\d)){2}$")
                    // Example: 1.0.12 and 99.99.99 pass, while 0.1.2, 1.02.3 and 1.2 fail, because
                    // no part may have a leading zero and exactly three parts are required.
                    return if (regex.matches(remoteVersion)) {
                        if (localVersion == remoteVersion) {
                            // For the same version, already synced returns retry and not yet
                            // synced returns success.
                            if (prefsDataStore.getBoolean("pref_adorns_config_synced", false)) {
                                return Result.retry()
                            } else {
                                return Result.success()
                            }
                        } else {
                            prefsDataStore.putString("pref_adorns_version", remoteVersion)
                            prefsDataStore.putBoolean("pref_adorns_config_synced", false)
                            Result.success()
                        }
                    } else {
                        Result.retry()
                    }
                }
            }
        } catch (ex: Exception) {
            return Result.failure()
        }
    }

    companion object {
        private const val TAG = "AdornsVersionCheckWorker"
    }
}
