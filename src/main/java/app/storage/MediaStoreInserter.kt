/*
 * Copies existing image and video files into the shared MediaStore collections on Android 11 (R)
 * and later. getRelativePath turns a file's location into the RELATIVE_PATH column by climbing its
 * parent folders until one equals a folder held in MediaDirs. insertImage and insertVideo insert a
 * row with that path and stream the file's bytes into the new Uri through copyStreamToUri. If the
 * copy fails, they delete the row.
 */
package app.storage

import android.annotation.TargetApi
import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.OutputStream

object MediaStoreInserter {

    /**
     * Builds the path by recursion. Each step that reaches no known folder prepends the parent's
     * last segment to subDir and retries one level up. For example, .../Pictures/Trip/a.jpg with
     * subDir "" first gives lastSegment "/Trip"; then the parent .../Pictures matches and yields
     * "Pictures/Trip". Returns null when the climb passes the root without a match.
     */
    fun getRelativePath(file: File, subDir: String): String? {
        val relativePath: String?
        relativePath = if (file.parent == MediaDirs.dcimDirectory) {
            "${Environment.DIRECTORY_DCIM}$subDir"
        } else if (MediaDirs.cameraDirectory != null && file.parent == MediaDirs.cameraDirectory) {
            "${Environment.DIRECTORY_DCIM}/Camera$subDir"
        } else if (MediaDirs.screenshotsDirectory != null && file.parent == MediaDirs.screenshotsDirectory) {
            "${Environment.DIRECTORY_DCIM}/Screenshots$subDir"
        } else if (file.parent == MediaDirs.picturesDirectory) {
            "${Environment.DIRECTORY_PICTURES}$subDir"
        } else if (file.parent == MediaDirs.moviesDirectory) {
            "${Environment.DIRECTORY_MOVIES}$subDir"
        } else {
            val parent = file.parent
            if (parent!=null) {
                // lastSegment keeps its leading separator, so the segments join as "/a/b".
                val lastSegment = parent.substring(parent.lastIndexOf(File.separator))
                getRelativePath(File(parent), "$lastSegment$subDir")
            } else {
                null
            }

        }
        return relativePath
    }

    @TargetApi(Build.VERSION_CODES.R)
    fun insertImage(contentResolver: ContentResolver, path: String?, relativePath: String?, values: ContentValues): Uri? {
        // These calls change the caller's values in place: the _ID and BUCKET_ID entries are
        // removed before the insert, and RELATIVE_PATH is set.
        values.remove(MediaStore.MediaColumns._ID)
        values.remove(MediaStore.MediaColumns.BUCKET_ID)
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
        val file = File(path)
        if (file.exists()) {
            val url =
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            try {
                if (copyStreamToUri(contentResolver, url, FileInputStream(file))) {
                    return url
                }
            } catch (e: FileNotFoundException) {
                 Log.e("insertImage2MediaStore", "FileNotFoundException  ${e.message}")
            }
            // Removes the row inserted above when the copy failed or the file could not be opened,
            // so the row does not outlive a failed copy.
            if (url != null) {
                contentResolver.delete(url, null, null)
            }
        }
        // Also reached when no file exists at path; nothing is inserted then.
        return null
    }

    /**
     * Same steps as insertImage, but the row goes into the Video collection.
     */
    @TargetApi(Build.VERSION_CODES.R)
    fun insertVideo(contentResolver: ContentResolver, path: String?, relativePath: String?, values: ContentValues): Uri? {
        values.remove(MediaStore.MediaColumns._ID)
        values.remove(MediaStore.MediaColumns.BUCKET_ID)
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
        val file = File(path)
        if (file.exists()) {
            val url =
                contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
            try {
                if (copyStreamToUri(contentResolver, url, FileInputStream(file))) {
                    return url
                }
            } catch (e: FileNotFoundException) {
                 Log.e("insertVideo2MediaStore", "FileNotFoundException  ${e.message}")
            }
            if (url != null) {
                contentResolver.delete(url, null, null)
            }
        }
        return null
    }


    //文件是否在媒体库的目录下
    fun isInMediaFolder(file: File, movies: Boolean, subDir: String): Boolean {
        return when (file.path) {
            MediaDirs.dcimDirectory, MediaDirs.cameraDirectory, MediaDirs.screenshotsDirectory, MediaDirs.picturesDirectory -> {
                true
            }
            MediaDirs.moviesDirectory -> {
                movies
            }
            else -> {
                val parent = file.parent
                if (parent != null) {
                    isInMediaFolder(File(parent), movies, subDir)
                } else {
                    false
                }
            }
        }
    }

    /**
     * Copies source to destination in 1024-byte chunks and returns true only when every byte was
     * written without an exception. Once both arguments pass the null check, the finally block
     * closes source on every path, including the early return when openOutputStream gives null.
     * Exceptions while closing are ignored.
     */
    fun copyStreamToUri(contentResolver: ContentResolver, destination: Uri?, source: InputStream?): Boolean {
        if (destination == null || source == null) {
            return false
        }
        var destinationStream: OutputStream? = null
        var success = false
        try {
            destinationStream = contentResolver.openOutputStream(destination)
            if (destinationStream == null) {
                return false
            }
            val buffer = ByteArray(1024)
            var len: Int
            while (source.read(buffer).also { len = it } != -1) {
                destinationStream.write(buffer, 0, len)
            }
            success = true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                source.close()
            } catch (e: Exception) {
                //Do nothing
            }
            try {
                destinationStream?.close()
            } catch (e: Exception) {
                //Do nothing
            }
        }
        return success
    }
}
