package app.gallery.data

import app.database.GalleryDataSource
import com.fenvaro.photos.gallery.data.bean.ImageItem

/**
 * The images' counterpart of VideoCompareProcessor: inserts the images MediaStore has and the
 * database lacks, and deletes the stored ones MediaStore no longer has, with their featured
 * entries.
 */
class ImageCompareProcessor(
    val mediaStoreDao: GalleryDataSource
) : SortableBase<ImageItem>() {

    override fun process(data: List<ImageItem>): List<ImageItem> {
        val stored = mediaStoreDao.getImageList()
        val fresh = HashSet(data)
        val kept = HashSet(stored)
        val toDelete = stored.filter { it !in fresh }
        val toInsert = data.filter { it !in kept }
        if (toDelete.isNotEmpty()) {
            mediaStoreDao.deleteImages(toDelete)
            toDelete.forEach { item -> mediaStoreDao.getFeaturedImageById(item.id)?.let { mediaStoreDao.removeFeaturedImage(it) } }
        }
        if (toInsert.isNotEmpty()) mediaStoreDao.appendImages(toInsert)
        return data
    }
}
