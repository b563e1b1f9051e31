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

        val EXTERNAL_PATH = Environment.getExternalStorageDirectory()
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
            "$EXTERNAL_PATH/$basePath/.nomedia/private"
        }
        // On Android 11 and later, both paths lie under basePath in the app's own external files
        // folder, the only one it may write there. Earlier versions place
        // them under external storage inside a ".nomedia" folder.
        val recycleBinDir = if (isScopedStorage()) {
            "${context.getExternalFilesDir(null)}/$basePath/recycleBin"
        } else {
            "$EXTERNAL_PATH/$basePath/.nomedia/recycleBin"
        }
        val privateDir_ = File(privateDir)
        val recycleBinDir_ = File(recycleBinDir)
        if (!(privateDir_.exists()||privateDir_.mkdirs())){

            Log.e("CommonUtils", "mkdirs failed")
        }
        if (!(recycleBinDir_.exists() || recycleBinDir_.mkdirs())) {
            Log.e("CommonUtils", "mkdirs failed")
        }

        // A failed mkdirs is only logged, so a field stays unset when its folder does not exist.
        if (privateDir_.exists()) {
            privateDirectory = privateDir_.absolutePath
        }
        if (recycleBinDir_.exists()) {
            recycleBinDirectory = recycleBinDir_.absolutePath
        }
        //外置存储的 DCIM/Screenshots
        val screenshotsDir_ = File(EXTERNAL_PATH, "/DCIM/Screenshots")
        // Screenshots and Camera are recorded only if they already exist. They are never created
        // here.
        if (screenshotsDir_.exists()) {
            screenshotsDirectory = screenshotsDir_.absolutePath
        }
        //外置存储的 DCIM/Camera
        val cameraDir_ = File(EXTERNAL_PATH, "/DCIM/Camera")
        if (cameraDir_.exists()) {
            cameraDirectory = cameraDir_.absolutePath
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
