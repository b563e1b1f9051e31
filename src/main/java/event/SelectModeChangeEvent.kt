package event

/** Posted when a grid enters (true) or leaves (false) selection mode. */
class SelectModeChangeEvent(val isSelectMode: Boolean)
