/*
 * Sets the cell insets, and for media cells also the height, of the gallery grid. It finds the
 * GalleryAdapter, either direct or as the first adapter of a ConcatAdapter, and gives zero offsets
 * to positions past it. With more than two spans, cells get square heights and even gutters. With
 * two spans each photo is paired with a neighbour: both get one height chosen so their widths fill
 * the row, unless a photo has no partner, in which case it spans the full width or stays half
 * width when it would be too tall. groupStart persists between calls and is rewritten on each
 * media cell.
 */
package app.gallery.fragment

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.photos.gallery.data.bean.MediaItem
import policy.AdPolicy
import screen.ScreenSize

class PhotoGridItemDecoration(val spacing: Int) : RecyclerView.ItemDecoration() {

    var rowHeight = 0
    /**
     * Position of the last header found; stays -1 until one is found, and keeps its old value when
     * a scan finds none.
     */
    var groupStart = -1
    val halfWidth: Int

    /**
     * Fills the shared ScreenSize.width cache if it is still 0; every width in the two-span layout
     * is taken from halfWidth.
     */
    init {
        var width = ScreenSize.width
        if (width == 0) {
            width = Resources.getSystem().displayMetrics.widthPixels
        }
        ScreenSize.width = width
        halfWidth = ScreenSize.width / 2
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        // Resets all four insets, since RecyclerView reuses the same Rect for each child.
        outRect[0, 0, 0] = 0
        val rtl = AdPolicy.isRtl(view.context)
        val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
        val layoutManager = parent.layoutManager as GridLayoutManager
        val spanSize = layoutParams.getSpanSize()
        val spanIndex = layoutParams.getSpanIndex()
        val spanCount = layoutManager.spanCount
        val position = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter
        var galleryAdapter: GalleryAdapter<*>? = null
        if (adapter != null) {
            when (adapter) {
                is GalleryAdapter<*> -> {
                    galleryAdapter = adapter
                }
                is ConcatAdapter -> {
                    val adapters = adapter.adapters
                    if (adapters.isNotEmpty()) {
                        val firstAdapter = adapters[0]
                        if (firstAdapter is GalleryAdapter<*>) {
                            galleryAdapter = firstAdapter
                        }
                    }
                }
            }
            if (galleryAdapter != null) {
                if (position >= galleryAdapter.itemCount) {
                    return
                }
                val viewTypeAt = galleryAdapter.getItemViewType(position)
                // With more than two spans, each gutter is split so every cell loses the same
                // width. For example, spacing 8 over 4 spans gives left/right insets of 0/6, 2/4,
                // 4/2 and 6/0.
                if (spanCount > 2) {
                    // 多列布局
                    if (viewTypeAt == 0) {
                        view.layoutParams.height = rowHeight
                    }
                    if (spanSize != spanCount) {
                        outRect.left = spanIndex * spacing / spanCount
                        outRect.right = spacing - (spanIndex + 1) * spacing / spanCount
                        outRect.bottom = spacing
                    } else if (position > 1) {
                        // Full-row rows after the first two are pulled up by one spacing, which
                        // cancels the bottom gutter of the cells above.
                        outRect.top = -spacing
                    }
                } else {
                    // 2列布局
                    if (viewTypeAt == 0) {
                        // Find the nearest group header at or above this position
                        for (index in position downTo 0) {
                            val viewType = galleryAdapter.getItemViewType(index)
                            if (viewType == 1 || viewType == 3 || viewType == 2) {
                                groupStart = index
                                break
                            }
                        }
                        val item = (galleryAdapter.getItem(position) as MediaItem)
                        val itemHeight = item.height
                        // Width over height; a missing height counts as square, which also keeps
                        // the divisions below finite.
                        val ratio = (if (itemHeight > 0) ((1.0f * item.width) / itemHeight) else 1.0f)
                        var secondColumn: Boolean = false
                        // An odd distance from the header marks a cell that pairs with the next
                        // one; an even distance pairs it with the previous one. RTL flips the
                        // flag.
                        secondColumn = (position - groupStart) % 2 == 1
                        if (rtl) {
                            secondColumn = secondColumn xor true
                        }
                        if (!rtl) {
                            if (position + 1 < galleryAdapter.itemCount) {
                                val nextViewType = galleryAdapter.getItemViewType(position + 1)
                                if (nextViewType == 1 && secondColumn) {
                                    // Height at full screen width. If that is over two thirds of
                                    // the list height, the cell stays half width at half height.
                                    // Otherwise a right inset of -halfWidth widens it to the full
                                    // row.
                                    val fullHeight = (halfWidth * 2 / ratio).toInt()
                                    if (fullHeight > parent.height * 2 / 3) {
                                        val halfHeight = (halfWidth / ratio).toInt()
                                        view.layoutParams.height = halfHeight
                                    } else {
                                        outRect.right = -halfWidth
                                        view.layoutParams.height = fullHeight
                                    }
                                } else if (secondColumn) {
                                    val neighbor = (galleryAdapter.getItem(position + 1) as MediaItem)
                                    val neighborHeight = neighbor.height
                                    val neighborRatio = (if (neighborHeight > 0) ((1.0f * neighbor.width) / neighborHeight) else 1.0f)
                                    // Both cells share this height so their widths fill the row.
                                    // For example, width 1080, spacing 8 and ratios 1.5 and 1.0
                                    // give 1072 / 2.5 = 428 px. The inset 540 + 2 - 428.8 = 113
                                    // trims this cell to about its scaled width.
                                    val scaledHeight = (((halfWidth * 2) - spacing) / (neighborRatio + ratio))
                                    view.layoutParams.height = scaledHeight.toInt()
                                    outRect.right = (halfWidth + spacing / 4 - (scaledHeight * ratio)).toInt()
                                } else {
                                    val previous = galleryAdapter.getItem(position - 1)
                                    if (previous is MediaItem) {
                                        val neighborHeight = previous.height
                                        val neighborRatio = (if (neighborHeight > 0) ((1.0f * previous.width) / neighborHeight) else 1.0f)
                                        val scaledHeight = (((halfWidth * 2) - spacing) / (neighborRatio + ratio))
                                        view.layoutParams.height = scaledHeight.toInt()
                                        outRect.left = (halfWidth + spacing / 4 - (scaledHeight * ratio)).toInt()
                                    }
                                }
                            } else if (secondColumn) {
                                val fullHeight = (halfWidth * 2 / ratio).toInt()
                                if (fullHeight < parent.height * 2 / 3) {
                                    outRect.right = -halfWidth
                                    view.layoutParams.height = fullHeight
                                } else {
                                    val halfHeight = (halfWidth / ratio).toInt()
                                    view.layoutParams.height = halfHeight
                                }
                            } else {
                                val previous = galleryAdapter.getItem(position - 1)
                                if (previous is MediaItem) {
                                    val neighborHeight = previous.height
                                    val neighborRatio = (if (neighborHeight > 0) ((1.0f * previous.width) / neighborHeight) else 1.0f)
                                    val scaledHeight = (((halfWidth * 2) - spacing) / (neighborRatio + ratio))
                                    view.layoutParams.height = scaledHeight.toInt()
                                    outRect.left = (halfWidth + spacing / 4 - (scaledHeight * ratio)).toInt()
                                }
                            }
                        } else if (position + 1 < galleryAdapter.itemCount && position - 1 >= 0) {
                            val previousViewType = galleryAdapter.getItemViewType(position - 1)
                            val nextViewType = galleryAdapter.getItemViewType(position + 1)
                            if (previousViewType == 3 || previousViewType == 1 || previousViewType == 2) {
                                if (nextViewType == 0) {
                                    val neighbor = (galleryAdapter.getItem(position + 1) as MediaItem)
                                    val neighborHeight = neighbor.height
                                    val neighborRatio = (if (neighborHeight > 0) ((1.0f * neighbor.width) / neighborHeight) else 1.0f)
                                    val scaledHeight = (((halfWidth * 2) - spacing) / (neighborRatio + ratio))
                                    view.layoutParams.height = scaledHeight.toInt()
                                    outRect.left = (halfWidth + spacing / 4 - (scaledHeight * ratio)).toInt()
                                } else {
                                    val fullHeight = (halfWidth * 2 / ratio).toInt()
                                    if (fullHeight < parent.height * 2 / 3) {
                                        outRect.left = -halfWidth
                                        view.layoutParams.height = fullHeight
                                    } else {
                                        val halfHeight = (halfWidth / ratio).toInt()
                                        view.layoutParams.height = halfHeight
                                    }
                                }
                            } else if (nextViewType != 1 || secondColumn) {
                                if (secondColumn) {
                                    val neighbor = (galleryAdapter.getItem(position - 1) as MediaItem)
                                    val neighborHeight = neighbor.height
                                    val neighborRatio = (if (neighborHeight > 0) ((1.0f * neighbor.width) / neighborHeight) else 1.0f)
                                    val scaledHeight = (((halfWidth * 2) - spacing) / (neighborRatio + ratio))
                                    view.layoutParams.height = scaledHeight.toInt()
                                    outRect.right = (halfWidth + spacing / 4 - (scaledHeight * ratio)).toInt()
                                } else {
                                    val neighbor = (galleryAdapter.getItem(position + 1) as MediaItem)
                                    val neighborHeight = neighbor.height
                                    val neighborRatio = (if (neighborHeight > 0) ((1.0f * neighbor.width) / neighborHeight) else 1.0f)
                                    val scaledHeight = (((halfWidth * 2) - spacing) / (neighborRatio + ratio))
                                    view.layoutParams.height = scaledHeight.toInt()
                                    outRect.left = (halfWidth + spacing / 4 - (scaledHeight * ratio)).toInt()
                                }
                            } else {
                                val fullHeight = (halfWidth * 2 / ratio).toInt()
                                if (fullHeight < parent.height * 2 / 3) {
                                    outRect.left = -halfWidth
                                    view.layoutParams.height = fullHeight
                                } else {
                                    val halfHeight = (halfWidth / ratio).toInt()
                                    view.layoutParams.height = halfHeight
                                }
                            }
                        } else if (position == 0) {
                            if (position + 1 < galleryAdapter.itemCount) {
                                val neighbor = (galleryAdapter.getItem(position + 1) as MediaItem)
                                val neighborHeight = neighbor.height
                                val neighborRatio = (if (neighborHeight > 0) ((1.0f * neighbor.width) / neighborHeight) else 1.0f)
                                val scaledHeight = (((halfWidth * 2) - spacing) / (neighborRatio + ratio))
                                view.layoutParams.height = scaledHeight.toInt()
                                outRect.left = (halfWidth + spacing / 4 - (scaledHeight * ratio)).toInt()
                            } else {
                                val fullHeight = (halfWidth * 2 / ratio).toInt()
                                if (fullHeight < parent.height * 2 / 3) {
                                    outRect.left = -halfWidth
                                    view.layoutParams.height = fullHeight
                                } else {
                                    val halfHeight = (halfWidth / ratio).toInt()
                                    view.layoutParams.height = halfHeight
                                }
                            }
                        } else if (secondColumn) {
                            val neighbor = (galleryAdapter.getItem(position - 1) as MediaItem)
                            val neighborHeight = neighbor.height
                            val neighborRatio = (if (neighborHeight > 0) ((1.0f * neighbor.width) / neighborHeight) else 1.0f)
                            val scaledHeight = (((halfWidth * 2) - spacing) / (neighborRatio + ratio))
                            view.layoutParams.height = scaledHeight.toInt()
                            outRect.right = (halfWidth + spacing / 4 - (scaledHeight * ratio)).toInt()
                        } else {
                            val fullHeight = (halfWidth * 2 / ratio).toInt()
                            if (fullHeight < parent.height * 2 / 3) {
                                outRect.left = -halfWidth
                                view.layoutParams.height = fullHeight
                            } else {
                                val halfHeight = (halfWidth / ratio).toInt()
                                view.layoutParams.height = halfHeight
                            }
                        }
                    }
                    // The two-span layout splits the gutter into half above and half below each
                    // row.
                    outRect.bottom = spacing / 2
                    outRect.top = outRect.bottom
                }
            }
        }
    }
}
