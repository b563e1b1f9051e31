package com.fenvaro.photos.gallery.common.ui.media

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MediaLayoutManager(context: Context?, spanCount: Int) :
    GridLayoutManager(context, spanCount) {
    /**
     * When false, h() always returns false; when true, the base class decides.
     */
    var scrollEnabled = true

    override fun h(): Boolean {
        return if (!scrollEnabled) {
            false
        } else super.h()
    }

    /**
     * Fixed to false for every instance, whatever the base class would return.
     */
    override fun N0(): Boolean {
        return false
    }

    override fun n0(
        recycler: RecyclerView.u_2?,
        state: RecyclerView.y_2?
    ) {
        // Layout errors are logged instead of crashing the list
        try {
            // Only Exception subclasses are caught here; an Error still propagates.
            super.n0(recycler, state)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
