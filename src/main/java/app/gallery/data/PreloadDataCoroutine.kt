/*
 * Loads image and video rows from the device media store into the shared DataSourceSync, runs each
 * list through its media store processor, then sets preloadDone and syncDone. Each of the two
 * phases starts an image coroutine and a video coroutine in the caller's scope. run suspends until
 * both coroutines of a phase finish, so the processors read the lists written in the first phase.
 */
package app.gallery.data

import android.provider.MediaStore
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import java.io.File
import java.util.ArrayList
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class PreloadDataCoroutine(private val dataSource: DataSourceSync) {

    suspend fun run(scope: CoroutineScope) {
        // Step 1: Query images and videos concurrently, store results
        val queryImagesJob = scope.async {
            // A failing query is logged and treated as null, so the matching list in dataSource
            // keeps its previous value rather than being cleared.
            val cursor = try {
                dataSource.contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    ImageItem.PROJECTION,
                    null, null,
                    "datetaken DESC, _id DESC"
                )
            } catch (e: Exception) { e.printStackTrace(); null }
            cursor?.use { c ->
                val items = ArrayList<ImageItem>()
                while (c.moveToNext()) {
                    val item = ImageItem.CREATOR.fromCursor(c)
                    // A row is kept only if it parses, has a path and its file still exists on
                    // disk, which drops entries whose files were deleted.
                    if (item != null && item.path != null && File(item.path!!).exists())
                        items.add(item)
                }
                // The query already orders by datetaken then _id descending; this sort applies
                // MediaItem.COMPARATOR to the filtered list.
                Collections.sort(items, MediaItem.COMPARATOR)
                dataSource.imageList = items
            }
        }
        val queryVideosJob = scope.async {
            val cursor = try {
                dataSource.contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    VideoItem.PROJECTION,
                    null, null,
                    "datetaken DESC, _id DESC"
                )
            } catch (e: Exception) { e.printStackTrace(); null }
            cursor?.use { c ->
                val items = ArrayList<VideoItem>()
                while (c.moveToNext()) {
                    val item = VideoItem.CREATOR.fromCursor(c, false)
                    if (item != null && item.path != null && File(item.path!!).exists())
                        items.add(item)
                }
                Collections.sort(items, MediaItem.COMPARATOR)
                dataSource.videoList = items
            }
        }
        // Waiting on both jobs makes the processing step read the newly assigned lists; await
        // rethrows a video job failure, while join does not rethrow one from the image job.
        queryImagesJob.join()
        queryVideosJob.await()

        // Step 2: Process MediaStore data concurrently
        val processImagesJob = scope.async {
            val list = dataSource.imageList
            dataSource.imageMediaStoreProcessor.process(list)
            list
        }
        val processVideosJob = scope.async {
            val list = dataSource.videoList
            dataSource.videoMediaStoreProcessor.process(list)
            list
        }
        processImagesJob.join()
        processVideosJob.await()

        // Both flags are set only after both processors return.
        dataSource.preloadDone = true
        dataSource.syncDone = true
    }
}
