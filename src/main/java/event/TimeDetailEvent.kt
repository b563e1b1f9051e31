package event

import app.timeline.TimeItem

/** Posted by the time detail page when it opens or closes; position is the page of the time item. */
class TimeDetailEvent(val isShow: Boolean, val timeItem: TimeItem, val position: Int)
