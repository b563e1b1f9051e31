/*
 * Passes the image to repository.addImage and does no other work.
 */
package gallery.viewmodel

import com.fenvaro.photos.gallery.data.bean.ImageItem

suspend fun HomeViewModel.rotate(item: ImageItem) {
    repository.addImage(item)
}
