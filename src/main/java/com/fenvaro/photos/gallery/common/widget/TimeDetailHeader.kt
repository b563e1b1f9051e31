/*
 * Inflates a vertical header of three text views and fills them from a ProgressDetails in setData,
 * which can be called again to show another page's data.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import ar.selfie.beauty.camera.R
import progress.ProgressDetails

/** The head of a time or place page: its title, subtitle and the count of photos and videos. */
class TimeDetailHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val titleView: TextView
    private val subtitleView: TextView
    private val messageView: TextView

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.cgallery_time_detail_header, this, true)
        titleView = findViewById(R.id.tv_title)
        subtitleView = findViewById(R.id.tv_subtitle)
        messageView = findViewById(R.id.tv_media_count)
    }

    fun setData(data: ProgressDetails) {
        titleView.text = data.title
        subtitleView.text = data.subtitle
        // The media count view shows data.message as given; this view does no counting or
        // formatting.
        messageView.text = data.message
    }
}
