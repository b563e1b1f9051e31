/*
 * When run, makes the image view of the listener's DetailFragment visible.
 */
package app.gallery.detail

import android.view.View

class ShowViewRunnable(val owner: DetailFragment.ImageLoadListener) : Runnable {
    override fun run() {
        val detailFragment = owner.fragment
        val imageView = DetailFragment.getImageView(detailFragment)
        imageView.visibility = View.VISIBLE

    }

}
