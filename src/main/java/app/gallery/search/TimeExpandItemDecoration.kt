/*
 * Spaces the rows 26dp from the left and right edges and 11dp below each row; only the first row
 * gets an extra 11dp above it, so the list starts with the same gap as between rows.
 */
package app.gallery.search

import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 时光机扩展视图的分割线
 */
class TimeExpandItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        outRect.set(0, 0, 0, 0)
        // A row without an adapter position gets -1 here, so it gets no top gap.
        val position = parent.getChildAdapterPosition(view)
        val resources = view.context.resources
        val topSpace = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 11F, resources.displayMetrics
        ).toInt()
        val lrSpace = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 26F, resources.displayMetrics
        ).toInt()
        if (position == 0) {
            outRect.top = topSpace
        }
        outRect.bottom = topSpace
        outRect.left = lrSpace
        outRect.right = lrSpace
    }
}
