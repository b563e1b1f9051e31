package app.gallery.data

import app.database.GalleryDataSource
import com.fenvaro.photos.gallery.data.bean.ImageItem
import java.util.Collections

/**
 * The images' counterpart of VideoMediaStoreProcessor: carries the state the gallery stores for
 * an image (favourite, label, address, open count, the turn Rotate gave it) over to the same
 * image read again from MediaStore, and writes the images that changed. An empty store takes the whole list.
 */
class ImageMediaStoreProcessor(
    val mediaStoreDao: GalleryDataSource
) : SortableBase<ImageItem>() {

    override fun process(data: List<ImageItem>): List<ImageItem> {
        val imageItems = mediaStoreDao.getImageList()
        if (imageItems.isEmpty()) {
            mediaStoreDao.appendImages(data)
            return data
        }
        imageItems.sortWith(ImageItemComparator)
        val changed = ArrayList<ImageItem>()
        data.forEach { newItem ->
            val i = Collections.binarySearch(imageItems, newItem, ImageItemComparator)
            val oldItem = if (i in imageItems.indices) imageItems[i] else return@forEach
            newItem.favorite = oldItem.favorite
            newItem.label = oldItem.label
            newItem.clickTimes = oldItem.clickTimes
            newItem.orientation = oldItem.orientation
            newItem.address = oldItem.address
            newItem.admin = oldItem.admin
            newItem.locality = oldItem.locality
            newItem.thoroughfare = oldItem.thoroughfare
            newItem.countryName = oldItem.countryName
            if (oldItem != newItem) changed.add(newItem)
        }
        if (changed.isNotEmpty()) mediaStoreDao.appendImages(changed)
        return data
    }
}
