package com.fenvaro.photos.gallery.data.bean

import app.timeline.DateItem

/** The title row of one day of the timeline, over the [count] items taken that day. */
class TimeLineGroupItem(timestamp: Long, val count: Int) : DateItem() {
    init {
        this.timestamp = timestamp
    }
}
