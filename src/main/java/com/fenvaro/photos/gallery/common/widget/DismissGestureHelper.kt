package com.fenvaro.photos.gallery.common.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup

/**
 * The drag state of a [DismissFrameLayout]: where the finger went down and last was, and whether
 * a horizontal (mode 4) or vertical (mode 1) drag has started.
 */
class DragGestureHelper(context: Context, val callback: GestureCallback) {
    interface GestureCallback {
        fun onVerticalDrag(dx: Float, dy: Float, scrollY: Float)
        fun onHorizontalDrag(dx: Float, dy: Float)
        fun onSettle(mode: Int, dx: Float, dy: Float)
    }

    val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    var downX = 0f
    var downY = 0f
    var lastX = 0f
    var lastY = 0f
    var dragging = false
    var dragMode = 0

    /** Ends a drag at (x, y), reporting the total offset from the down point. */
    fun release(x: Float, y: Float) {
        if (dragging) callback.onSettle(dragMode, x - downX, y - downY)
        dragging = false
    }
}

/** Animates one of the width (0), height (1), left margin (2) or top margin (3) of a dragged child back. */
class LayoutParamAnimatorListener(
    private val params: ViewGroup.MarginLayoutParams,
    private val view: View,
    private val which: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        when (which) {
            0 -> params.width = value
            1 -> params.height = value
            2 -> params.leftMargin = value
            else -> params.topMargin = value
        }
        view.layoutParams = params
    }
}

/** Reports the drag progress while the child animates back. */
class DragProgressUpdateListener(private val layout: DismissFrameLayout) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        layout.dismissListener?.onDragProgress(animation.animatedValue as Float)
    }
}

/** Tells the listener that the drag was given up once the child is back in place. */
class SettleEndListener(private val layout: DismissFrameLayout) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        layout.dismissListener?.onCancel()
    }
}
