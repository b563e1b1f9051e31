package app.timeline

/** Orders timeline rows newest first by [TimeItem.dateTaken]. */
class TimeItemComparator : Comparator<TimeItem> {
    override fun compare(a: TimeItem, b: TimeItem): Int = b.dateTaken.compareTo(a.dateTaken)
}
