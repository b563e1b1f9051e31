package event

/** Posted when the number of selected items changes; totalCount is the number that can be selected. */
class SelectSizeChangeEvent(val selectedCount: Int, val totalCount: Int)
