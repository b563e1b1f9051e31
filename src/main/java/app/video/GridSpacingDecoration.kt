package app.video

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spacing of a grid: half the side spacing on each side of a cell, and the given top and bottom gaps. */
class GridSpacingDecoration(
    context: Context,
    sideRes: Int,
    topRes: Int,
    bottomRes: Int
) : RecyclerView.ItemDecoration() {
    private val side = context.resources.getDimensionPixelSize(sideRes)
    private val top = context.resources.getDimensionPixelSize(topRes)
    private val bottom = context.resources.getDimensionPixelSize(bottomRes)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(side / 2, top, side / 2, bottom)
    }
}
