/*
 * Picks the shared element for a fragment transition from the page currently shown in
 * DetailFragment2's pager. It finds the page view tagged with the current item's id and uses that
 * page's image view as the only shared element.
 */
package app.gallery.detail

import android.view.View
import android.widget.ImageView
import androidx.core.app.SharedElementCallback
import ar.selfie.beauty.camera.R

class TransitionCallback(val owner: DetailFragment2) :
    SharedElementCallback() {
    override fun onMapSharedElements(
        names: MutableList<String>,
        sharedElements: MutableMap<String, View>
    ) {
        var sharedView: ImageView? = null
        val noCurrentItem = if (this.owner.mMediaItems.isEmpty()) {
            true
        } else this.owner.mCurrentIndex >= this.owner.mMediaItems.size
        // With no valid current item both collections are emptied, so nothing is shared.
        if (noCurrentItem) {
            sharedElements.clear()
            names.clear()
        } else {
            val viewPager = DetailFragment2.getViewPager(this.owner)
            val defaultItemView =
                viewPager.findViewWithTag<View>(this.owner.mMediaItems[this.owner.mCurrentIndex].id)
            if (defaultItemView != null) {
                sharedView = defaultItemView.findViewById(R.id.iv_image)
            }
            // If the page or its image is not found, the default mapping is left untouched.
            if (sharedView != null && sharedView.transitionName != null) {
                sharedElements.clear()
                names.clear()
                var transTag = sharedView.transitionName!!
                names.add(transTag)
                transTag = sharedView.transitionName
                sharedElements[transTag] = sharedView
            }
        }
    }

}
