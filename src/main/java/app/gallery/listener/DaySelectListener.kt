package app.gallery.listener

/** The check box of a day header changed: the rows from start (inclusive) to end (exclusive) follow it. */
interface DaySelectListener {
    fun onDaySelected(start: Int, end: Int, checked: Boolean)
}
