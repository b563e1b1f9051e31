package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.recyclerview.widget.RecyclerView

/** A list that reports a pinch to its scale listener (a grid changes its columns with it). */
class ScaleRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    /** Told the scale factor of each step of a pinch. */
    interface OnScaleListener {
        fun onScale(scaleFactor: Float)
    }

    private var scaleListener: OnScaleListener? = null
    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            scaleListener?.onScale(detector.scaleFactor)
            return true
        }
    })

    fun setOnScaleListener(listener: OnScaleListener?) {
        scaleListener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (scaleListener != null) detector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }
}
