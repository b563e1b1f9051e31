/*
 * Draws a fast-scroll track beside a list of dated items and places year labels along it. setItems
 * groups the items by year, recording where each year first appears and how many items it has,
 * then rebuilds the labels. updateLabels waits until the view has a height, deferring to onLayout
 * otherwise. Each label is positioned by a posted LabelPlacer, which maps the year's first index
 * to a height on the track, pins the last year to the bottom limit and, when two labels would
 * overlap, keeps only one.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import ar.selfie.beauty.camera.R
import app.storage.DateFormats
import app.timeline.DateItem

/**
 * Scroll bar track that shows year labels placed by the position of each year's first item
 *
 */
class FastScrollBar : FrameLayout {

    /**
     * Inflated without a parent and added in the constructor; LabelPlacer reads the sizes of its
     * scrollbar and scroll_data children.
     */
    val scrollBarTrack: View = LayoutInflater.from(context)
        .inflate(R.layout.cgallery_scroll_view, null)
    val scrollbar: View = scrollBarTrack.findViewById(R.id.scrollbar)
    val dataText: TextView = scrollBarTrack.findViewById(R.id.scroll_data)
    var recyclerView: RecyclerView? = null
    private val items = ArrayList<DateItem>()
    /**
     * Insertion-ordered, so labels are posted in order of first appearance; the overlap check in
     * LabelPlacer depends on this because it compares against the last label added.
     */
    private val firstIndexByKey = LinkedHashMap<String, Int>()
    private val countByKey = LinkedHashMap<String, Int>()

    val labelViews = mutableListOf<TextView>()

    private var labelHeight = 0
    private var labelWidth = 0

    private var lastKey: String? = "0"
    private var firstKey: String? = "0"

    private var scrollLimit: Int = 0

    private var labelsDirty = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        addView(scrollBarTrack)
        scrollBarTrack.isEnabled = false
        scrollBarTrack.elevation = 5f

        setPadding(0, 20, 0, 20)

        // 22 dp by 60 dp label size converted to pixels, e.g. 66 by 180 px at density 3.
        labelHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 22f, context.resources
                .displayMetrics
        ).toInt()
        labelWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 60f, context.resources
                .displayMetrics
        ).toInt()

    }


    fun setItems(items: List<DateItem>) {
        this.items.clear()
        firstIndexByKey.clear()
        countByKey.clear()

        this.items.addAll(items)

        if (this.items.isNotEmpty()) {
            val size = this.items.size
            // the count restarts whenever a year is seen for the first time
            var count = 0
            // count is a running counter reset each time a new year appears, so when items are
            // grouped by year, countByKey ends up holding each year's item count.
            for (i in 0 until size) {
                val item: DateItem = this.items[i]
                val year: String? = DateFormats.formatYear(item.timestamp)
                if (year != null) {
                    if (!countByKey.containsKey(year)) {
                        count = 0
                    }
                    count++
                    countByKey[year] = count
                    if (!firstIndexByKey.containsKey(year)) {
                        firstIndexByKey[year] = i
                    }
                }
            }
            // Years of the last and first items, compared in LabelPlacer to pin the last label and
            // to detect a list where every item has one year.
            lastKey = DateFormats.formatYear(this.items[size - 1].timestamp)
            firstKey = DateFormats.formatYear(this.items[0].timestamp)
            // Old labels are removed before new ones are placed; an empty list leaves the existing
            // labels and text untouched.
            for (view in labelViews) {
                removeView(view)
            }
            labelViews.clear()
            updateLabels()

            val data: DateItem = this.items[0]
            dataText.text = DateFormats.formatYearMonth(data.timestamp)
        }
    }

    private fun updateLabels() {
        // Without a height no position can be computed, so the work is flagged for the next
        // onLayout.
        if (this.height == 0) {
            labelsDirty = true
            return
        }
        for (entry in firstIndexByKey.entries) {
            val percentage = 1f * entry.value / items.size
            // post runs each placer in a later main-thread message, so it reads child sizes after
            // the pending layout. Example: a year first seen at index 250 of 1000 items gets
            // fraction 0.25.
            this.post(LabelPlacer(percentage, entry, this))
        }
        // Removing and re-adding puts the track last among the children so it is drawn after the
        // labels.
        removeView(scrollBarTrack)
        addView(scrollBarTrack)
    }

    override fun onLayout(
        changed: Boolean, left: Int, top: Int, right: Int, bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)
        // Lowest top margin a label may take: the view height less one label height and 45 px.
        scrollLimit = this.height - labelHeight - 45
        if (labelsDirty) {
            updateLabels()
            labelsDirty = false
        }
    }

    private class LabelPlacer(
        private val fraction: Float, private val entry: Map.Entry<String, Int>, private val bar: FastScrollBar
    ) : Runnable {
        override fun run() {
            var topMargin: Int
            // The first item's year gets a margin derived from the text's top and the difference
            // between text and label heights. Other years sit at their fraction of the track
            // height minus the scrollbar height, offset by the text height: with a 800 px track,
            // 80 px scrollbar and 40 px text, 720 × 0.25 + 40 = 220.
            if (fraction == 0f) {
                topMargin =
                    bar.dataText.top - (bar.dataText.height - bar.labelHeight) / 2
            } else {
                topMargin =
                    (1f * (bar.scrollBarTrack.height - bar.scrollbar.height) * fraction).toInt() + bar.dataText.height
            }

            val year: String = entry.key

            // The last year is pinned to scrollLimit unless every item shares one year; any other
            // label that ends within 5 px of that limit is skipped.
            if (year == bar.lastKey && bar.lastKey != bar.firstKey) {
                topMargin = bar.scrollLimit
            } else {
                if (bar.scrollLimit - (topMargin + bar.labelHeight) < 5) {
                    return
                }
            }

            if (bar.labelViews.isNotEmpty() && fraction != 0f) {
                val lastView: TextView = bar.labelViews[bar.labelViews.size - 1]

                // get existing label's year
                val lastYear = lastView.transitionName

                // existing view's params
                val lastParams: ViewGroup.MarginLayoutParams? =
                    lastView.layoutParams as? ViewGroup.MarginLayoutParams
                val lastMargin = lastParams?.topMargin ?: 0

                // Overlap means the gap below the previous label is under 5 px, e.g. a previous
                // label at 200 with 66 px labels and this one at 260 gives -6.
                if (topMargin - (lastMargin + bar.labelHeight) < 5) {
                    // views are close, choose one to show

                    // if existing view is first's view, use it
                    if (lastYear == bar.firstKey) {
                        return
                    }

                    // compare item counts, use one more counted's view
                    val thisYearCount: Int? = bar.countByKey[year]
                    val lastYearCount: Int? = bar.countByKey[lastYear]
                    // The year with more items wins and ties keep the earlier label; if either
                    // count is missing, both labels stay.
                    if (thisYearCount != null && lastYearCount != null) {
                        if (thisYearCount <= lastYearCount) {
                            return
                        } else {
                            bar.labelViews.remove(lastView)
                        }
                    }
                }
            }

            // create view
            val view = AppCompatTextView(bar.context)
            val params = FrameLayout.LayoutParams(bar.labelWidth, bar.labelHeight)

            view.text = year
            view.setBackgroundResource(R.drawable.view_scroll_label_bg)
            view.elevation = 4f
            view.gravity = Gravity.CENTER
            view.setTextColor(Color.BLACK)
            params.topMargin = topMargin
            // Aligned to the right edge of the text, created GONE and tagged with its year through
            // transitionName, which the overlap check reads back.
            params.leftMargin = bar.dataText.width - bar.labelWidth
            view.layoutParams = params
            view.visibility = View.GONE
            view.transitionName = year

            // add and remember view
            bar.addView(view, 0)
            // Appended so that the last element of labelViews is this label when the next placer
            // runs its overlap check.
            bar.labelViews.add(view)
        }
    }


}
