package app.storage

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormats {

    private val yearFormat = SimpleDateFormat("yyyy", Locale.getDefault())
    private val yearMonthFormat = SimpleDateFormat("yyyy.MM", Locale.getDefault())
    private val dayFormat = SimpleDateFormat("MM-dd", Locale.getDefault())
    private val timeFormat2 = SimpleDateFormat("EEEE, HH:mm, a", Locale.getDefault())
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    val dateTimeFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
    /**
     * SimpleDateFormat is not thread-safe. Every formatter and scratchDate are shared, so each use
     * locks scratchDate; callers that format with reusableDate lock it the same way.
     */
    private val scratchDate = Date()
    val reusableDate = Date()

    /** Current time (in millis since epoch) minus [days] days. */
    fun daysAgoMillis(days: Int) = System.currentTimeMillis() - days * 86_400_000L

    /** This many millis, truncated to whole days. */
    val Long.toDays get() = (this / 1_000 / 60 / 60 / 24).toInt()

    /** Formats [millis] in current default locale with (cached) [timeFormat]. */
    fun formatTime(millis: Long): String = synchronized(scratchDate) {
        scratchDate.time = millis
        timeFormat.format(scratchDate)
    }


    fun formatYearMonth(millis: Long): String = synchronized(scratchDate) {
        scratchDate.time = millis
        yearMonthFormat.format(scratchDate)
    }

    fun formatYear(millis: Long): String = synchronized(scratchDate) {
        scratchDate.time = millis
        yearFormat.format(scratchDate)
    }

    fun formatDuration(duration: Long) : String  {
        val builder = StringBuilder()
        // -1 means the duration is unknown. Otherwise, 125,000 ms gives "02:05". Minutes are not
        // capped: 6,000,000 ms gives "100:00".
        if (duration == -1L) {
            builder.append("00:00")
        } else {
            val s = (duration / 1000).toInt()
            val minute = s / 60
            val second = s % 60
            if (minute >= 0 && minute < 10) {
                builder.append("0")
            }
            builder.append(minute)
            builder.append(":")
            if (second >= 0 && second < 10) {
                builder.append("0")
            }
            builder.append(second)
        }
        return builder.toString()

    }
}
