/*
 * Lets image content be dragged down to dismiss it. Both touch methods update a DragTracker, which
 * records the down and last positions, picks horizontal (4) or vertical (1) once movement passes
 * its touch slop, and forwards each move to the listener built in init. Vertical steps shrink and
 * shift each AppCompatImageView child and report progress to dismissListener; onDragMove then
 * either dismisses or animates the children back to the size and margins saved on the first step.
 */
package com.fenvaro.camera.fa.ui

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.abs
import ui2.DismissAnimatorListener
import app.camera.ui2.DismissUpdateListener
import app.camera.ui2.DragTracker
import app.camera.ui2.HeightAnimationUpdateListener
import app.camera.ui2.LayoutParamsAnimator
import app.camera.ui2.LeftMarginAnimatorUpdate
import app.camera.ui2.TopMarginAnimatorUpdate

class DismissFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = DEFAULT_STYLE,
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Gesture state read and written by both touch methods; its listener, built in init, receives
     * the drag callbacks.
     */
    private var dragHelper: DragTracker

    /**
     * Gets onProgress on each vertical step and onDismiss when progress reaches 0.2; while it is
     * null, onDragMove does nothing.
     */
    var dismissListener: DismissListener? = null

    //记录初始化长宽边界信息
    private var initialHeight: Int = 0
    /**
     * Baseline size and margins, recorded only on a step where initialHeight is still 0 or less;
     * nothing here resets them, so later drags and snap-backs reuse the same baseline.
     */
    private var initialWidth: Int = 0
    private var initialMarginLeft: Int = 0
    private var initialMarginTop: Int = 0


    //记录当前长宽边界信息
    private var currentHeight: Int = 0
    /**
     * Size and margins after the latest step, used as the starting values of the snap-back
     * animations.
     */
    private var currentWidth: Int = 0
    private var currentMarginLeft: Int = 0
    private var currentMarginTop: Int = 0

    //记录当前缩小比例百分比
    private var scaleProgress: Float = 0f

    companion object {
        const val DEFAULT_STYLE = 0
    }

    init {
        dragHelper = DragTracker(
            context, object : DragTracker.DragListener {
                // Receives horizontal moves (direction 4); being empty, a sideways drag is claimed
                // but changes nothing.
                override fun onDragStart(tx: Float, ty: Float) {}

                // Called for vertical drags with x and y as the finger movement since the previous
                // event and dx as the total vertical distance from the down point.
                override fun onDragStep(x: Float, y: Float, dx: Float) {
                    val count = childCount
                    if (count > 0) {
                        for (i in 0..<count) {
                            val child = getChildAt(i)
                            if (child is AppCompatImageView) {
                                val layoutParams = child.layoutParams as MarginLayoutParams
                                // WRAP_CONTENT and MATCH_PARENT are negative, so they are replaced
                                // with the measured pixel size before any subtraction.
                                if (layoutParams.width <= 0 || layoutParams.height <= 0) {
                                    layoutParams.width = child.width
                                    layoutParams.height = child.height
                                }

                                if (initialHeight <= 0) {
                                    //记录初始化状态
                                    initialHeight = child.height
                                    initialWidth = child.width
                                    initialMarginLeft = layoutParams.leftMargin
                                    initialMarginTop = layoutParams.topMargin
                                }

                                // Example: layout height 2000, image 1000x800 and y = 20 give
                                // scaleValue 0.01, so adjustWidth 10 and adjustHeight 8; with dx >
                                // 0 the image becomes 990x792 and the margins grow by 5 + x and 4
                                // + 20. A negative y enlarges it again.
                                val scaleValue = y / height
                                //按下滑距离计算宽高的缩放大小
                                val adjustWidth: Int = (initialWidth * scaleValue).toInt()
                                val adjustHeight: Int = (initialHeight * scaleValue).toInt()
                                //向下拖动时才缩减
                                if (dx > 0) {
                                    layoutParams.width -= adjustWidth
                                    layoutParams.height -= adjustHeight
                                }

                                //跟随手指平移的X、Y变化值
                                val transX = x
                                val transY = y

                                //压缩宽高的同时，距离左/上边的距离也要对应调整，否则会导致整个view移动
                                val marginLeft = layoutParams.leftMargin + (adjustWidth / 2) + transX.toInt()
                                layoutParams.leftMargin = marginLeft
                                val marginTop = layoutParams.topMargin + (adjustHeight / 2) + transY.toInt()
                                layoutParams.topMargin = marginTop

                                currentHeight = layoutParams.height
                                currentWidth = layoutParams.width
                                currentMarginLeft = marginLeft
                                currentMarginTop = marginTop

                                child.setLayoutParams(layoutParams)
                            }
                        }

                        // Total vertical distance over layout height: 500 px down in a 2000 px
                        // layout gives 0.25, and above the down point the value is negative; it is
                        // only updated when there are children.
                        scaleProgress = dx / getHeight()
                        dismissListener?.onProgress(scaleProgress)
                    }
                }

                // Acts only for state 1 with dismissListener set, using the progress left by the
                // last step: 0.25 calls onDismiss, while 0.1 animates each image child back.
                override fun onDragMove(state: Int, dx: Float, dy: Float) {
                    if (this@DismissFrameLayout.dismissListener != null && state == 1) {
                        //小于0.2则回弹到原位置
                        if (scaleProgress >= 0.2f) {
                            dismissListener!!.onDismiss()
                        } else {
                            val count = getChildCount()
                            if (count > 0) {
                                for (i in 0..<count) {
                                    val child = getChildAt(i)
                                    val layoutParams = child.layoutParams as MarginLayoutParams
                                    // Animations run only after at least one vertical step has
                                    // recorded both a baseline and a latest size.
                                    if (initialWidth > 0 && initialHeight > 0) {
                                        if (currentWidth > 0 && currentHeight > 0) {
                                            if (child is AppCompatImageView) {
                                                val aniWidth = ValueAnimator.ofInt(currentWidth, initialWidth)
                                                aniWidth.interpolator = DecelerateInterpolator()
                                                aniWidth.addUpdateListener(LayoutParamsAnimator(layoutParams, child))
                                                val aniHeight = ValueAnimator.ofInt(currentHeight, initialHeight)
                                                aniHeight.interpolator = DecelerateInterpolator()
                                                aniHeight.addUpdateListener(HeightAnimationUpdateListener(layoutParams, child))
                                                val aniLeftMargin = ValueAnimator.ofInt(currentMarginLeft, initialMarginLeft)
                                                aniLeftMargin.interpolator = DecelerateInterpolator()
                                                aniLeftMargin.addUpdateListener(LeftMarginAnimatorUpdate(layoutParams, child))
                                                val aniTopMargin = ValueAnimator.ofInt(currentMarginTop, initialMarginTop)
                                                aniTopMargin.interpolator = DecelerateInterpolator()
                                                aniTopMargin.addUpdateListener(TopMarginAnimatorUpdate(layoutParams, child))
                                                // This fifth animator runs the progress from its
                                                // current value down to 0, updating through
                                                // DismissUpdateListener with this layout.
                                                val aniAlpha = ValueAnimator.ofFloat(scaleProgress, 0f)
                                                aniAlpha.interpolator = DecelerateInterpolator()
                                                aniAlpha.addUpdateListener(DismissUpdateListener(this@DismissFrameLayout))

                                                // All five animators share the 500 ms duration and
                                                // start together, with DismissAnimatorListener
                                                // attached to the whole set.
                                                val aniSet = AnimatorSet()
                                                aniSet.setDuration(500)
                                                aniSet.playTogether(aniWidth, aniHeight, aniLeftMargin, aniTopMargin, aniAlpha)
                                                aniSet.addListener(DismissAnimatorListener(this@DismissFrameLayout))
                                                aniSet.start()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            })

    }

    /**
     * Returns the tracker's dragging flag, so children keep receiving events until a direction is
     * chosen; starting at true keeps moves after a drag began routed to onTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val tracker = dragHelper
        val action = ev.actionMasked
        val rawX = ev.rawX
        val rawY = ev.rawY
        var intercept = true
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            if (action == MotionEvent.ACTION_DOWN || !tracker.isDragging) {
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action == MotionEvent.ACTION_MOVE) {
                        val distanceX = abs(rawX - tracker.downX)
                        val distanceY = abs(rawY - tracker.downY)
                        val slop = tracker.touchSlop
                        //4为横向拖动，1为纵向拖动
                        if (distanceX > slop && distanceX > distanceY) {
                            tracker.isDragging = true
                            tracker.direction = 4
                        } else if (distanceY > slop && distanceY > distanceX) {
                            tracker.isDragging = true
                            tracker.direction = 1
                        }
                    }
                } else {
                    tracker.lastX = rawX
                    tracker.downX = rawX
                    tracker.lastY = rawY
                    tracker.downY = rawY
                }
                intercept = tracker.isDragging
            }
        } else {
            // UP and CANCEL end the gesture with the down coordinates and are left to the
            // children.
            tracker.release(tracker.downX, tracker.downY)
            intercept = false
        }
        return intercept
    }

    /**
     * Handles the gesture once intercepted or when no child took the DOWN; every path returns true
     * so the rest of the gesture keeps coming here.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val tracker = dragHelper
        val action = event.actionMasked
        val rawX = event.rawX
        val rawY = event.rawY
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    // Per-event deltas are measured from lastX and lastY, which then advance,
                    // while the total vertical distance is taken from downY.
                    val moveX = rawX - tracker.lastX
                    val moveY = rawY - tracker.lastY
                    tracker.lastX = rawX
                    tracker.lastY = rawY
                    if (tracker.isDragging) {
                        val direction = tracker.direction
                        if (direction == 4) {
                            tracker.listener.onDragStart(moveX, moveY)
                            return true
                        }
                        if (direction == 1) {
                            tracker.listener.onDragStep(moveX, moveY, rawY - tracker.downY)
                        }
                        return true
                    }
                    val distanceX = abs(rawX - tracker.downX)
                    val distanceY = abs(rawY - tracker.downY)
                    val slop = tracker.touchSlop
                    if (distanceX > slop && distanceX > distanceY) {
                        tracker.isDragging = true
                        tracker.direction = 4
                        return true
                    }
                    if (distanceY > slop && distanceY > distanceX) {
                        tracker.isDragging = true
                        tracker.direction = 1
                    }
                    return true
                }
                if (action != MotionEvent.ACTION_CANCEL) {
                    return true
                }
            }
            // Reached only for UP and CANCEL; unlike onInterceptTouchEvent, it passes the current
            // raw position.
            tracker.release(rawX, rawY)
        } else {
            tracker.lastX = rawX
            tracker.downX = rawX
            tracker.lastY = rawY
            tracker.downY = rawY
        }
        return true
    }

    /**
     * [DismissFrameLayout] 进度回调监听
     */
    interface DismissListener {

        //拖动进度回调
        fun onProgress(progress: Float)

        //取消回弹回调
        fun onCancel()

        //释放销毁回调
        fun onDismiss()

    }
}
