/*
 * A RelativeLayout with a slide mode. While the mode is on, the layout intercepts every touch
 * event so its children stop receiving them, and it shows a black background instead of the
 * details background color.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import ar.selfie.beauty.camera.R

class DetailViewGroup : RelativeLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun getInSlideMode(): Boolean {
        return inSlideMode
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (inSlideMode) true else super.onInterceptTouchEvent(ev)
    }

    fun setInSlideMode(inSlideMode: Boolean) {
        this.inSlideMode = inSlideMode
        if (inSlideMode) {
            setBackgroundColor(ContextCompat.getColor(context, android.R.color.black))
        } else {
            setBackgroundColor(ContextCompat.getColor(context, R.color.cgallery_details_color_background))
        }
    }

    /**
     * Starts false, so touches reach the children and the background is whatever the layout sets
     * until setInSlideMode is called.
     */
    private var inSlideMode = false
}
