package app.gallery.data

import android.graphics.BitmapFactory
import app.database.GalleryDataSource
import com.fenvaro.photos.gallery.data.bean.ImageItem

/**
 * The images' counterpart of VideoMetadataProcessor: an image MediaStore gave no size reads it
 * from its file, and is saved with it.
 */
class ImageMetadataProcessor(
    private val mediaStoreDao: GalleryDataSource
) : SortableBase<ImageItem>() {

    override fun process(data: List<ImageItem>): List<ImageItem> {
        val updated = ArrayList<ImageItem>()
        for (item in data) {
            if (item.width > 0 && item.height > 0) continue
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(item.path ?: continue, options)
            if (options.outWidth <= 0 || options.outHeight <= 0) continue
            item.width = options.outWidth
            item.height = options.outHeight
            updated.add(item)
        }
        if (updated.isNotEmpty()) mediaStoreDao.appendImages(updated)
        return data
    }
}
