/*
 * Inflates a selection header whose cancel and select-all clicks both go to onClick, which
 * forwards them to the callback; setSelectCount rewrites the title from a string resource with the
 * count as its argument.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import ar.selfie.beauty.camera.R

/** The bar shown while selecting: cancel, the "n selected" title and select all. */
class SelectedBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs), View.OnClickListener {

    interface SelectCallback {
        fun onCancel()
        fun onSelectAll(selectAll: Boolean)
    }

    val selectAllView: View
    private val titleView: TextView
    private var callback: SelectCallback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.cgallery_selected_bar, this, true)
        selectAllView = findViewById(R.id.select_all)
        titleView = findViewById(R.id.select_title)
        selectAllView.setOnClickListener(this)
        findViewById<View>(R.id.select_cancel).setOnClickListener(this)
    }

    fun setSelectCallback(callback: SelectCallback?) {
        this.callback = callback
    }

    fun setSelectCount(count: Int) {
        titleView.text = context.getString(R.string.other_project_music_eq_selected_s, count)
    }

    override fun onClick(v: View) {
        // Any click other than cancel counts as select all, since only these two views get this
        // listener.
        if (v.id == R.id.select_cancel) {
            callback?.onCancel()
        } else {
            // isSelected tracks whether everything is selected; the size events set it too.
            val selectAll = !selectAllView.isSelected
            // The new state is stored before the callback runs, so a callback reading
            // selectAllView.isSelected sees it.
            selectAllView.isSelected = selectAll
            // Clearing the selection resets the title to 0 at once; selecting all leaves the count
            // for the callback's side to set.
            if (!selectAll) setSelectCount(0)
            callback?.onSelectAll(selectAll)
        }
    }
}
