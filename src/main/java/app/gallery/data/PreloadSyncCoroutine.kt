/*
 * Runs the metadata processors over the video and image lists already held in DataSourceSync, in
 * parallel coroutines, and returns the image list once both have finished.
 */
package app.gallery.data

import com.fenvaro.photos.gallery.data.bean.ImageItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class PreloadSyncCoroutine(private val dataSource: DataSourceSync) {

    // Processes videos and images concurrently and returns the image list
    suspend fun run(scope: CoroutineScope): List<ImageItem> {
        val processVideoJob = scope.async {
            val list = dataSource.videoList
            dataSource.videoMetadataProcessor.process(list)
            list
        }
        val processImageJob = scope.async {
            val list = dataSource.imageList
            dataSource.imageMetadataProcessor.process(list)
            list
        }
        // The video result is discarded; joining only makes run wait for video processing as well.
        processVideoJob.join()
        return processImageJob.await()
    }
}
