/*
 * Holds one downloadable adornment record, which a generated Moshi adapter reads from JSON, and
 * works out where its files are stored on the device.
 */
package com.fenvaro.camera.fa.data

import android.content.Context
import android.os.Environment
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Adorn constructor(
    val id: Long = 0,
    val groupId: Long,
    val title: String? = null,
    val icon: String? = null,
    val content: String? = null,
    val texture2d: String? = null,
    val texture3d: String? = null,
    val mesh3d: String? = null,
    val priority: Int = -1,
    val isHot:Boolean = false,
    val recommend:Boolean = false,
    val forCharge: Boolean = false,
    val dateCreated: Long = -1,
    val dateModified: Long = -1,
    var removeLater: Boolean = false,
    var downloaded: Boolean = false,
    var requestUUID: String? = null
) {
    /**
     * Not a constructor parameter, so it is set after construction, for example by the download
     * worker from the group title, and becomes a folder name in getLocalPath.
     */
    var groupName: String? = null

    fun getLocalPath(context: Context, fileName: String?): String {
        // Uses the first usable base: the external Downloads dir when storage is mounted, else the
        // external cache, else the internal cache. For example, fileName "a.png" in group "g"
        // gives base/adorns/g/a.png, and a null fileName returns an empty string.
        val parentPath = if (fileName == null) {
            ""
        } else if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() && context.getExternalFilesDir(
                Environment.DIRECTORY_DOWNLOADS
            ) != null
        ) {
            "${context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.path}/adorns/${groupName}/${fileName}"
        } else if (context.externalCacheDir != null) {
            "${context.externalCacheDir!!.path}/adorns/${groupName}/${fileName}"
        } else {
            "${context.cacheDir.path}/adorns/${groupName}/${fileName}"
        }
        return parentPath
    }
}
