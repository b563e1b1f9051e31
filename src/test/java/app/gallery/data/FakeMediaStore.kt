package app.gallery.data

import android.app.PendingIntent
import android.content.ClipData
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import app.storage.MediaDirs
import org.robolectric.Robolectric
import java.io.File

/**
 * Test helper: MediaStore's images and video tables for Robolectric, which has no media provider.
 * Rows live in an in-memory SQLite table; _data names a real file under external storage.
 * Honours a query's selection and its arguments, query-arg-match-trashed, RELATIVE_PATH (or _data) on insert, _data,
 * is_trashed and is_pending on update,
 * and the system's consent requests (createDeleteRequest / createTrashRequest / createWriteRequest).
 */
class FakeMediaStore : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_type INTEGER, _data TEXT, " +
                "_display_name TEXT, title TEXT, mime_type TEXT, width INTEGER, height INTEGER, _size INTEGER, " +
                "bucket_id INTEGER, bucket_display_name TEXT, latitude REAL, longitude REAL, orientation INTEGER, " +
                "datetaken INTEGER, date_added INTEGER, date_modified INTEGER, duration INTEGER, resolution TEXT, " +
                "is_trashed INTEGER DEFAULT 0, date_expires INTEGER, relative_path TEXT, is_pending INTEGER DEFAULT 0)"
        )
        // Images.Thumbnails and Video.Thumbnails: none made (since Android 10 the system makes a thumbnail on request)
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, _data TEXT, kind INTEGER, image_id INTEGER, video_id INTEGER)")
        return true
    }

    private fun type(uri: Uri) = if (uri.pathSegments.contains("video")) 3 else 1

    private fun where(uri: Uri, trashed: Int): String {
        val id = if (uri.pathSegments.last().all { it.isDigit() }) " AND _id = ${ContentUris.parseId(uri)}" else ""
        val trash = when (trashed) { 3 -> " AND is_trashed = 1"; 1 -> ""; else -> " AND is_trashed = 0" }
        return (if (uri.pathSegments.contains("file")) "1" else "media_type = ${type(uri)}") + id + trash
    }

    override fun query(uri: Uri, projection: Array<String>?, queryArgs: Bundle?, signal: CancellationSignal?): Cursor {
        val selection = queryArgs?.getString(ContentResolver.QUERY_ARG_SQL_SELECTION)
        val args = queryArgs?.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS)
        if (uri.pathSegments.contains("thumbnails")) return db.query("thumbnails", projection, selection, args, null, null, null)
        return db.query("files", projection, where(uri, queryArgs?.getInt("android:query-arg-match-trashed") ?: 0) +
            (selection?.let { " AND ($it)" } ?: ""), args, null, null, "datetaken DESC, _id DESC")
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
        query(uri, projection, Bundle().apply {
            putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
            putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, args)
        }, null)

    override fun getType(uri: Uri): String? =
        db.rawQuery("SELECT mime_type FROM files WHERE " + where(uri, 1), null).use { if (it.moveToFirst()) it.getString(0) else null }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val v = ContentValues(values)
        if (!v.containsKey("relative_path")) v.put("relative_path", if (type(uri) == 3) "Movies" else "Pictures")
        val file = v.getAsString("_data")?.let { File(it) } ?: File(File(root, v.getAsString("relative_path")), v.getAsString("_display_name"))
        fill(v, file, type(uri))
        val id = db.insert("files", null, v)
        return ContentUris.withAppendedId(uri, id).also { changed(it) }
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?): Int {
        val v = ContentValues(values)
        v.getAsString("_data")?.let { path ->
            db.rawQuery("SELECT _data FROM files WHERE " + where(uri, 1), null).use { c ->
                if (c.moveToFirst()) File(c.getString(0)).renameTo(File(path))
            }
            fill(v, File(path), type(uri))
        }
        if (v.getAsInteger("is_trashed") == 1) v.put("date_expires", System.currentTimeMillis() / 1000 + 30 * 86400)
        if (v.getAsInteger("is_pending") == 0) { // published: the system scans the written file
            db.rawQuery("SELECT _data FROM files WHERE " + where(uri, 1), null).use { c ->
                if (c.moveToFirst()) v.put("_size", File(c.getString(0)).length())
            }
        }
        return db.update("files", v, where(uri, 1), null).also { changed(uri) }
    }

    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int {
        db.rawQuery("SELECT _data FROM files WHERE " + where(uri, 1), null).use { c ->
            while (c.moveToNext()) File(c.getString(0)).delete()
        }
        return db.delete("files", where(uri, 1), null).also { changed(uri) }
    }

    /** As the system, tells observers of the external volume's collections (and of the item in them) of a change. */
    private fun changed(uri: Uri) {
        val collection = if (type(uri) == 3) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val item = if (uri.lastPathSegment!!.all { it.isDigit() }) ContentUris.withAppendedId(collection, ContentUris.parseId(uri)) else collection
        context!!.contentResolver.notifyChange(item, null)
        context!!.contentResolver.notifyChange(MediaStore.Files.getContentUri("external"), null)
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val path = db.rawQuery("SELECT _data FROM files WHERE " + where(uri, 1), null).use {
            if (it.moveToFirst()) it.getString(0) else throw java.io.FileNotFoundException("No item at $uri") // as the system's, for a row gone
        }
        val file = File(path)
        file.parentFile?.mkdirs()
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    private fun fill(v: ContentValues, file: File, mediaType: Int) {
        v.put("media_type", mediaType)
        v.put("_data", file.path)
        v.put("bucket_display_name", file.parentFile!!.name)
        v.put("bucket_id", file.parentFile!!.path.lowercase().hashCode())
        if (!v.containsKey("_display_name")) v.put("_display_name", file.name)
        if (!v.containsKey("title")) v.put("title", file.nameWithoutExtension)
        if (!v.containsKey("_size")) v.put("_size", file.length())
        if (!v.containsKey("date_added")) v.put("date_added", System.currentTimeMillis() / 1000)
        if (!v.containsKey("date_modified")) v.put("date_modified", System.currentTimeMillis() / 1000)
    }

    /** MediaStore.create*Request: the PendingIntent of the system's consent screen for these uris. */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (!method.startsWith("create_") || !method.endsWith("_request")) return super.call(method, arg, extras)
        val request = Intent(method).setComponent(CONSENT).putExtras(extras!!)
        request.clipData = extras.getParcelable<ClipData>("clip_data")
        return Bundle().apply {
            putParcelable("result", PendingIntent.getActivity(context, ++requests, request, PendingIntent.FLAG_IMMUTABLE))
        }
    }

    companion object {
        /** The system's consent screen (MediaProvider's PermissionActivity). */
        @JvmField val CONSENT = ComponentName("com.android.providers.media.module", "com.android.providers.media.PermissionActivity")
        private var requests = 0

        /** The user's "Allow" on the consent screen: the system carries out the request (delete the rows and files, set is_trashed, grant the write). */
        @JvmStatic
        fun allow(request: Intent) {
            val resolver = org.robolectric.RuntimeEnvironment.getApplication().contentResolver
            val values = request.getParcelableExtra<ContentValues>("content_values")
            for (i in 0 until request.clipData!!.itemCount) {
                val uri = request.clipData!!.getItemAt(i).uri
                when (request.action) {
                    "create_delete_request" -> resolver.delete(uri, null, null)
                    "create_trash_request" -> resolver.update(uri, values, null, null)
                }
            }
        }

        /** External storage, as the app's media folders (MediaDirs: Pictures, DCIM, Movies) stand in it. */
        val root: File get() = File(MediaDirs.picturesDirectory).parentFile!!

        /** A new, empty store: the albums and media that another test left in the media folders go with its rows
         * (the folders' root is one per process, as MediaDirs' folders are). */
        @JvmStatic
        fun install(): FakeMediaStore {
            root.listFiles()?.forEach { folder -> folder.listFiles()?.forEach { it.deleteRecursively() } }
            return Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        }

        /**
         * Puts a media file of a few bytes into the folder (below external storage) and its row into
         * MediaStore, as the system's scanner would; returns its uri.
         */
        @JvmStatic
        fun add(
            folder: String, name: String, taken: Long, video: Boolean = false,
            width: Int = 40, height: Int = 30, latitude: Double = 0.0, longitude: Double = 0.0
        ): Uri {
            val file = File(File(root, folder), name)
            file.parentFile!!.mkdirs()
            file.writeBytes(ByteArray(16) { it.toByte() })
            val values = ContentValues().apply {
                put("_display_name", name)
                put("mime_type", if (video) "video/mp4" else "image/jpeg")
                put("width", width)
                put("height", height)
                put("datetaken", taken)
                put("date_modified", taken / 1000)
                put("latitude", latitude)
                put("longitude", longitude)
                if (video) {
                    put("duration", 1000L)
                    put("resolution", "${width}x$height")
                }
            }
            val uri = if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            values.put("relative_path", folder)
            return org.robolectric.RuntimeEnvironment.getApplication().contentResolver.insert(uri, values)!!
        }
    }
}
