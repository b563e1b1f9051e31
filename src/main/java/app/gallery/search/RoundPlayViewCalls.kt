/*
 * Each accessor reads or writes one RoundPlayView member directly and adds no logic of its own.
 */
package app.gallery.search

import android.view.View
import app.timeline.TimeItem
import com.fenvaro.photos.gallery.common.widget.RoundPlayView

// The memories list and page read RoundPlayView's state in accessor form; these are those accessors.

fun RoundPlayView.getCurrentItem(): TimeItem = currentItem

fun RoundPlayView.getShowingIndex(): Int = showingIndex

fun RoundPlayView.setShowingIndex(index: Int) {
    showingIndex = index
}

fun RoundPlayView.getTvTitle() = tvTitle

fun RoundPlayView.getTvSubTitle() = tvSubTitle

fun RoundPlayView.setOnClickListenerDelegate(listener: View.OnClickListener?) {
    onClickListenerDelegate = listener
}

/**
 * Only sets the view's playing field; nothing is started or stopped here.
 */
var RoundPlayView.isPlaying: Boolean
    get() = playing
    set(value) {
        playing = value
    }

val RoundPlayView.playIconView get() = iconPlay

val RoundPlayView.playHandler get() = handler
