package com.fenvaro.photos.gallery.common.ui.media

import androidx.recyclerview.widget.GridLayoutManager

/**
 * Built with a null context and zero spans; canScrollVertically() always returns false.
 */
class NoScrollGridLayoutManager protected constructor() : GridLayoutManager(null, 0) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
