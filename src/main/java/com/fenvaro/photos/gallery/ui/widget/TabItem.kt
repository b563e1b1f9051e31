package com.fenvaro.photos.gallery.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children

/** The title of one tab of the home screens; its size and colour follow the app bar. */
class TabItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        gravity = Gravity.CENTER
        maxLines = 1
    }

    /** The size asked, or, where the row of titles (each with its margin) is longer than the tab layout's
     * room (a narrow screen), the size at which the row holds each title whole. */
    override fun setTextSize(size: Float) {
        val strip = parent?.parent as? ViewGroup
        val tabs = strip?.parent as? View
        val room = ((tabs?.parent as? View)?.width ?: 0) - ((tabs?.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0)
        val titles = (strip?.children ?: emptySequence()).mapNotNull { (it as? ViewGroup)?.children?.firstOrNull { v -> v is TabItem } as? TabItem }.toList()
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, resources.displayMetrics)
        val row = titles.sumOf { it.paint.measureText(it.text.toString()) * px / it.paint.textSize.toDouble() }
        val margins = titles.sumOf { (it.layoutParams as ViewGroup.MarginLayoutParams).rightMargin + 1 }
        super.setTextSize(if (room > 0 && row > room - margins) size * (room - margins) / row.toFloat() else size)
    }
}
