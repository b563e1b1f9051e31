package app.storage

import android.content.Context
import android.os.Build
import android.os.Environment
import android.util.Log
import config.CustomPathSource
import java.io.File

/**
 * Paths are read by MediaStoreInserter. The four nullable fields stay null until setupDirectories
 * runs and finds or creates each folder.
 */
object MediaDirs {

    var privateDirectory: String? = null
    var recycleBinDirectory: String? = null
    var screenshotsDirectory: String? = null
    var cameraDirectory: String? = null

    val picturesDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
    val dcimDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()
    val moviesDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString()

    //初始化
    fun setupDirectories(context: Context, customPathSource: CustomPathSource?) {

        val externalPath = Environment.getExternalStorageDirectory()
        //自定义基准目录
        var basePath: String? = customPathSource?.basePath()
        if ("" == basePath){
            basePath = null
        }

        // A missing or empty custom base falls back to the package name.
        basePath = basePath ?: context.packageName

        // The base folder name always starts with a dot; for example "app.id" becomes ".app.id".
        if (!basePath.startsWith(".")) {
            basePath = ".$basePath"
        }
        //创建二个用户目录
        val privateDir = if (isScopedStorage()) {
            "${context.getExternalFilesDir(null)}/$basePath/private"
        } else {
            "$externalPath/$basePath/.nomedia/private"
        }
        // On Android 11 and later, both paths lie under basePath in the app's own external files
        // folder, the only one it may write there. Earlier versions place
        // them under external storage inside a ".nomedia" folder.
        val recycleBinDir = if (isScopedStorage()) {
            "${context.getExternalFilesDir(null)}/$basePath/recycleBin"
        } else {
            "$externalPath/$basePath/.nomedia/recycleBin"
        }
        val privateFolder = File(privateDir)
        val recycleBinFolder = File(recycleBinDir)
        if (!(privateFolder.exists()||privateFolder.mkdirs())){

            Log.e("CommonUtils", "mkdirs failed")
        }
        if (!(recycleBinFolder.exists() || recycleBinFolder.mkdirs())) {
            Log.e("CommonUtils", "mkdirs failed")
        }

        // A failed mkdirs is only logged, so a field stays unset when its folder does not exist.
        if (privateFolder.exists()) {
            privateDirectory = privateFolder.absolutePath
        }
        if (recycleBinFolder.exists()) {
            recycleBinDirectory = recycleBinFolder.absolutePath
        }
        //外置存储的 DCIM/Screenshots
        val screenshotsFolder = File(externalPath, "/DCIM/Screenshots")
        // Screenshots and Camera are recorded only if they already exist. They are never created
        // here.
        if (screenshotsFolder.exists()) {
            screenshotsDirectory = screenshotsFolder.absolutePath
        }
        //外置存储的 DCIM/Camera
        val cameraFolder = File(externalPath, "/DCIM/Camera")
        if (cameraFolder.exists()) {
            cameraDirectory = cameraFolder.absolutePath
        }
    }

    /**
     * The folder for downloaded data: the app's external Pictures folder, or its internal files
     * folder when external storage is unmounted and removable. Null without a context or when the
     * external folder does not exist.
     */
    @JvmStatic
    fun getStorageDirectory(context: Context?): String? {
        if (context == null) {
            return null
        }
        return if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState() && Environment.isExternalStorageRemovable()) {
            context.filesDir.path
        } else {
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.takeIf { it.exists() }?.path
        }
    }

    //是否是 安卓11 os.Build.VERSION_CODES.R 以上

    fun isScopedStorage(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }
}
