package event

/** Posted when the fast scroll bar is touched: scrollMode 1 is dragging the bar. */
class ScrollModeEvent(val isProgress: Boolean, val scrollMode: Int)
