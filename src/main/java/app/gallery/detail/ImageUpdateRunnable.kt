/*
 * A Runnable that loads the media item's URI into the target's image view, but only while its
 * image is not yet loaded. It does nothing when there is no item or URI.
 */
package app.gallery.detail

import com.davemorrissey.labs.subscaleview.ImageSource

class ImageUpdateRunnable(private val target: DetailFragment) : Runnable {
    override fun run() {
        if (!target.imageLoaded) {
            val mediaItem = target.mediaItem
            mediaItem?.getUri()?.let {
                DetailFragment.getImageView(target).setImage(ImageSource.uri(it))
            }
        }
    }
}
