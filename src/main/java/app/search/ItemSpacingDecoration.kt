/*
 * Adds horizontal spacing around each item of a RecyclerView, following the layout direction.
 * Every item gets 14dp of trailing space, and the item at adapter position 0 also gets 13dp of
 * leading space. AdPolicy.isRtl decides which side counts as leading. Right-to-left puts leading
 * on the right.
 */
package app.search

import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import policy.AdPolicy

class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
        // Kotlin's indexed set on Rect maps to set(left, top, right, bottom), so all four offsets
        // start at zero and only the sides assigned below are non-zero.
        outRect[0, 0, 0] = 0
        // Position 0 gets leading space. Any other value, including -1 while the view is being
        // removed, skips that branch and gets only the trailing space.
        val itemPosition: Int = parent.getChildAdapterPosition(view)
        // The first item gets extra spacing on its leading edge
        if (itemPosition == 0) {
            if (AdPolicy.isRtl(view.context)) {
                // applyDimension turns dp into pixels with the screen density, and toInt
                // truncates. At density 2.75, 13dp gives 35.75, which becomes 35px.
                outRect.right = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    13f,
                    view.context.resources.displayMetrics
                ).toInt()
            } else {
                outRect.left = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    13f,
                    view.context.resources.displayMetrics
                ).toInt()
            }
        }
        // Trailing space is the left edge in RTL. At density 2.0, 14dp becomes 28px.
        if (AdPolicy.isRtl(view.context)) {
            outRect.left = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                14f,
                view.context.resources.displayMetrics
            ).toInt()
        } else {
            outRect.right = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                14f,
                view.context.resources.displayMetrics
            ).toInt()
        }
    }
}
