/*
 * Holds one drag gesture's state: the touch slop, pointer id, start and last coordinates, and a
 * dragging flag, all updated by the caller.
 */
package app.camera.ui2

import android.content.Context
import android.view.ViewConfiguration

internal class DragTracker(
    context: Context,
    val listener: DragListener
) {
    val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    var activePointerId: Int = 0
    var startX: Float = 0f
    var startY: Float = 0f
    var lastX: Float = 0f
    var lastY: Float = 0f
    var isDragging: Boolean = false

    /**
     * 拖拽结束
     */
    fun finishDrag(x: Float, y: Float) {
        // Reports the total offset from the start point. For example, start (10,20) and end (40,5)
        // send onDragMove(id, 30, -15).
        if (isDragging) {
            listener.onDragMove(activePointerId, x - startX, y - startY)
        }
        // Clearing the flag makes any repeat call report nothing.
        isDragging = false
    }

    interface DragListener {
        fun onDragStep(x: Float, y: Float, lastX: Float)
        fun onDragStart(x: Float, y: Float)
        fun onDragMove(activePointerId: Int, x: Float, y: Float)
    }
}
