/*
 * Purges recycle-bin images and videos that were trashed before the 15-day cutoff. It then
 * processes the pending images and videos concurrently in the given scope and suspends until both
 * jobs finish.
 */
package app.gallery.data

import app.storage.DateFormats
import kotlinx.coroutines.async
import kotlinx.coroutines.CoroutineScope

class SyncDataCoroutine(
    private val dataSourceSync: DataSourceSync
) {
    suspend fun invokeSuspend(scope: CoroutineScope) {
        val galleryData = dataSourceSync.galleryData
        
        // Only load and process data from the last 15 days
        val daysAgoMillis = DateFormats.daysAgoMillis(15)
        
        val imageList = galleryData.getRecycledImagesBefore(daysAgoMillis)
        // Items put in the recycle bin 15 or more days ago are deleted.
        galleryData.removeImages(imageList)
        
        val videoList = galleryData.getRecycledVideosBefore(DateFormats.daysAgoMillis(15))
        galleryData.deleteVideos(videoList)
        
        // Both jobs start at once, and the lists they return are not used here.
        val imageDatabaseSync = scope.async(block = {
            dataSourceSync.imageProcessor.process(dataSourceSync.pendingImages)
            dataSourceSync.pendingImages
        })
        val videoDatabaseSync = scope.async(block = {
            dataSourceSync.videoProcessor.process(dataSourceSync.pendingVideos)
            dataSourceSync.pendingVideos
        })
        // join waits for the image job without reading its value, while await on the video job
        // also rethrows its failure.
        imageDatabaseSync.join()
        videoDatabaseSync.await()
    }
}
