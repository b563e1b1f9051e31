/*
 * Base for timeline items that carry millisecond timestamps. The date and its labels derive from
 * timestamp, and so does ordering.
 */
package app.timeline

import app.storage.DateFormats
import java.sql.Date
import java.text.SimpleDateFormat
import java.util.Locale

abstract class DateItem : Comparable<DateItem> {

    var timestamp: Long = 0
    var dateAdded: Long = 0
    var dateModified: Long = 0

    val date: Date
        get() = Date(timestamp)

    val formattedDate: String
        get() {
            val reusableDate = DateFormats.reusableDate
            // reusableDate is shared, so mutating it and formatting are locked together. LLLL
            // gives the standalone full month name.
            synchronized(reusableDate) {
                reusableDate.time = timestamp
                return SimpleDateFormat("LLLL dd, yyyy", Locale.getDefault()).format(reusableDate)
            }
        }

    val dateLabel: String
        get() = DateFormats.formatYear(timestamp)

    override fun equals(other: Any?): Boolean {
        if (other !is DateItem) {
            return false
        }
        return timestamp == other.timestamp &&
                dateAdded == other.dateAdded &&
                dateModified == other.dateModified && super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    override fun compareTo(other: DateItem): Int {
        // Orders ascending by timestamp alone; dateAdded and dateModified play no part.
        return date.compareTo(other.date)
    }
}
