package event

/** Turns the swipe of the home pager on or off. */
class ViewPagerEnabledEvent(val isEnabled: Boolean)
