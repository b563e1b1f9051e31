package com.fenvaro.photos.gallery.common.ui.media

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MediaLayoutManager(context: Context?, spanCount: Int) :
    GridLayoutManager(context, spanCount) {
    /**
     * When false, canScrollVertically() always returns false; when true, the base class decides.
     */
    var scrollEnabled = true

    override fun canScrollVertically(): Boolean {
        return if (!scrollEnabled) {
            false
        } else super.canScrollVertically()
    }

    /**
     * Fixed to false for every instance, whatever the base class would return.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

    override fun onLayoutChildren(
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ) {
        // Layout errors are logged instead of crashing the list
        try {
            // Only Exception subclasses are caught here; an Error still propagates.
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
