/*
 * Turns a vertical drag over its image children into a shrink-and-follow effect, and on release
 * decides whether to dismiss or snap back. Touch input comes through onInterceptTouchEvent and
 * onTouchEvent. Both record raw screen coordinates in the shared DragGestureHelper, lock a drag to
 * one axis once movement passes touchSlop, and then feed deltas to the helper's callback. The
 * callback edits each AppCompatImageView child's MarginLayoutParams, keeping the first measured
 * size and margins in the init fields and the latest ones in the current fields. onSettle reads
 * those fields and scaleProgress to either call onDismiss or animate every image back.
 */
package com.fenvaro.photos.gallery.common.widget

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView

/**
 * FrameLayout whose image children shrink and follow a vertical drag;
 * a long enough drag reports a dismiss, a short one animates back.
 */
class DismissFrameLayout : FrameLayout {

    /**
     * Also set through setDismissListener; every callback into it is skipped while it is null.
     */
    internal var dismissListener: DismissListener? = null
    private var gestureHelper = DragGestureHelper(
        context,
        object : DragGestureHelper.GestureCallback {
            // dx and dy are the change since the previous move event, while scrollY is the total
            // vertical distance from the down point, positive when the finger has moved down.
            override fun onVerticalDrag(dx: Float, dy: Float, scrollY: Float) {
                dismissListener?.apply {
                    // Re-read on every move so the listener can switch dismissing on or off
                    // mid-gesture; with no listener the last value, initially true, stays.
                    dismissEnabled = isDismissEnabled()
                }
                if (dismissEnabled) {
                    childCount.takeIf { it > 0 }?.let {
                        for (index in 0 until it) {
                            val imageView = getChildAt(index)
                            if (imageView is AppCompatImageView) {
                                val params = (imageView.layoutParams as ViewGroup.MarginLayoutParams)
                                // MATCH_PARENT and WRAP_CONTENT are negative constants, so they
                                // are replaced by the measured pixel size before any subtraction
                                // below.
                                if (params.width <= 0 || params.height <= 0) {
                                    params.width = imageView.width
                                    params.height = imageView.height
                                }
                                // The starting size and margins are captured only while initHeight
                                // is not yet positive, and they are the targets of the snap-back
                                // animation.
                                if (initHeight <= 0) {
                                    initHeight = imageView.height
                                    initWidth = imageView.width
                                    initMarginLeft = params.leftMargin
                                    initMarginTop = params.topMargin
                                }
                                // Shrink is proportional to this move's share of the layout height
                                // and is applied only below the down point. Example: height 2000,
                                // initHeight 1000 and dy 20 give dragProgress 0.01, so the image
                                // loses 10 px of height.
                                val dragProgress = dy / height
                                val dragSizeHeight = if (scrollY > 0) (initHeight * dragProgress).toInt() else 0
                                val dragSizeWidth = if (scrollY > 0) (initWidth * dragProgress).toInt() else 0
                                if (scrollY > 0) {
                                    params.width -= dragSizeWidth
                                    params.height -= dragSizeHeight
                                }
                                // Half the lost size is added to each margin so the image shrinks
                                // around its centre, plus the finger's delta so it follows the
                                // touch; in the example above, topMargin grows by 5 + 20 = 25.
                                params.leftMargin += dragSizeWidth / 2 + dx.toInt()
                                val inLeftMargin = params.leftMargin
                                params.topMargin += dragSizeHeight / 2 + dy.toInt()
                                val inTopMargin = params.topMargin
                                // Kept as the start values for the snap-back animators in
                                // onSettle.
                                currentHeight = params.height
                                currentWidth = params.width
                                currentMarginLeft = inLeftMargin
                                currentMarginTop = inTopMargin
                                imageView.layoutParams = params
                            }
                        }
                        // Progress is the total drag over the layout height, e.g. scrollY 400 in a
                        // 2000 px layout gives 0.2; it is only updated when there is at least one
                        // child.
                        scaleProgress = scrollY / height
                        dismissListener?.onDragProgress(scaleProgress)
                    }
                }
            }

            override fun onHorizontalDrag(dx: Float, dy: Float) {

            }

            // The whole block runs only when a listener is set, so without one a released drag
            // leaves the images where they are.
            override fun onSettle(mode: Int, dx: Float, dy: Float) {
                dismissListener?.apply {
                    // 1 is the vertical drag mode
                    if (mode == 1) {
                        // Compared against the last scaleProgress, so a drag of a fifth of the
                        // layout height or more dismisses.
                        if (scaleProgress >= 0.2f) {
                            onDismiss()
                        } else {
                            for (index in 0 until childCount) {
                                val v = getChildAt(index)
                                val params = (v.layoutParams as ViewGroup.MarginLayoutParams)
                                // Children are animated only when both the starting and current
                                // sizes were recorded, so a release before any vertical move
                                // animates nothing.
                                if (initWidth > 0 && initHeight > 0 && currentWidth > 0 && currentHeight > 0 && v is AppCompatImageView) {
                                    val widthAnimator =
                                        ValueAnimator.ofInt(currentWidth, initWidth).apply {
                                            interpolator = DecelerateInterpolator()
                                            addUpdateListener(LayoutParamAnimatorListener(params, v, 0))
                                        }
                                    val heightAnimator =
                                        ValueAnimator.ofInt(currentHeight, initHeight).apply {
                                            interpolator = DecelerateInterpolator()
                                            addUpdateListener(LayoutParamAnimatorListener(params, v, 1))
                                        }
                                    val marginLeftAnimator =
                                        ValueAnimator.ofInt(currentMarginLeft, initMarginLeft)
                                            .apply {
                                                interpolator = DecelerateInterpolator()
                                                addUpdateListener(LayoutParamAnimatorListener(params, v, 2))
                                            }
                                    val marginTopAnimator =
                                        ValueAnimator.ofInt(currentMarginTop, initMarginTop).apply {
                                            interpolator = DecelerateInterpolator()
                                            addUpdateListener(LayoutParamAnimatorListener(params, v, 3))
                                        }
                                    val dragProgressAnimator =
                                        ValueAnimator.ofFloat(scaleProgress, 0f).apply {
                                            interpolator = DecelerateInterpolator()
                                            addUpdateListener(DragProgressUpdateListener(this@DismissFrameLayout))
                                        }
                                    // All five animators share the set's 500 ms duration and run
                                    // together, so size, margins and the reported progress reach
                                    // their start values at the same moment.
                                    val animatorSet = AnimatorSet().apply {
                                        duration = 500
                                        playTogether(
                                            widthAnimator,
                                            heightAnimator,
                                            marginLeftAnimator,
                                            marginTopAnimator,
                                            dragProgressAnimator
                                        )
                                    }
                                    animatorSet.addListener(SettleEndListener(this@DismissFrameLayout))
                                    animatorSet.start()
                                }
                            }

                        }
                    }
                }
            }
        }
    )

    constructor(context: Context) : this(context, null)

    /**
     * Raw screen coordinates are used because the dragged views move during the gesture, which
     * would shift view-relative positions.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureHelper.apply {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    event.rawX.also {
                        lastX = it
                        downX = it
                    }
                    event.rawY.also {
                        lastY = it
                        downY = it
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    val rawX = event.rawX
                    val rawY = event.rawY
                    // Deltas are taken from the previous event and lastX/lastY are advanced, so
                    // each callback gets only this step's movement.
                    val dx = rawX - lastX
                    val dy = rawY - lastY
                    lastX = rawX
                    lastY = rawY

                    // drag modes: 4 horizontal, 1 vertical
                    if (dragging) {
                        // Once a mode is chosen it holds for the rest of the gesture; horizontal
                        // drags are passed on, but the callback does nothing with them.
                        if (dragMode == 4) {
                            callback.onHorizontalDrag(dx, dy)
                        } else if (dragMode == 1) {
                            callback.onVerticalDrag(dx, dy, rawY - downY)
                        }
                    } else {
                        // The axis is picked from the total distance from the down point: it must
                        // pass touchSlop and be larger than the other axis, so equal movement
                        // picks neither.
                        val absDX = Math.abs(rawX - downX)
                        val absDY = Math.abs(rawY - downY)
                        if (absDX > touchSlop && absDX > absDY) {
                            dragging = true
                            dragMode = 4
                        } else if (absDY > touchSlop && absDY > absDX) {
                            dragging = true
                            dragMode = 1
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    release(event.rawX, event.rawY)
                }
            }
        }
        // Returning true for every action, including ACTION_DOWN, keeps the following move and up
        // events coming to this view.
        return true
    }

    /**
     * Runs the same axis detection as onTouchEvent, so a drag that starts over a child is taken
     * from it; once dragging is true, the following events go to onTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        gestureHelper.apply {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = ev.rawX
                    downX = lastX
                    lastY = ev.rawY
                    downY = lastY
                }
                MotionEvent.ACTION_MOVE -> {
                    if (dragging) return true

                    val rawX = ev.rawX
                    val rawY = ev.rawY
                    val absDX = Math.abs(rawX - downX)
                    val absDY = Math.abs(rawY - downY)
                    if (absDX > touchSlop && absDX > absDY) {
                        dragging = true
                        dragMode = 4
                    } else if (absDY > touchSlop && absDY > absDX) {
                        dragging = true
                        dragMode = 1
                    }
                }
                // On up or cancel the helper is released at the down point and false is returned,
                // so a tap that never became a drag still reaches the child.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    release(downX, downY)
                    return false
                }
            }
            return dragging
        }
    }

    fun setDismissListener(listener: DismissListener?) {
        dismissListener = listener
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
    }

    /**
     * Zero until the first vertical drag records the image's starting size and margins.
     */
    private var initWidth: Int = 0
    private var initHeight: Int = 0
    private var initMarginTop: Int = 0
    private var initMarginLeft: Int = 0
    private var currentWidth: Int = 0
    private var currentHeight: Int = 0
    private var currentMarginTop: Int = 0
    private var currentMarginLeft: Int = 0
    private var scaleProgress = 0f
    private var dismissEnabled = true

    /**
     * isDismissEnabled is polled during vertical drags, onDragProgress receives scrollY over
     * height, and onDismiss fires when a release reaches the threshold.
     */
    interface DismissListener {
        fun onCancel()

        fun onDismiss()

        fun isDismissEnabled(): Boolean

        fun onDragProgress(progress: Float)
    }
}
