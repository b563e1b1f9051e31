package com.fenvaro.photos.gallery.common.ui.media

import androidx.recyclerview.widget.GridLayoutManager

/**
 * Built with a null context and zero spans; h() always returns false.
 */
class NoScrollGridLayoutManager protected constructor() : GridLayoutManager(null, 0) {
    override fun h(): Boolean {
        return false
    }
}
