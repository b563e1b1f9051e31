package utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Titles of saved photos: "IMG_" and the capture time; later photos of the same second get "_1",
 * "_2" and so on.
 */
object JpegNameGenerator {
    private val format = SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.US)
    private var lastDate = 0L
    private var sameSecondCount = 0

    fun createJpegName(date: Long, burst: Boolean): String {
        val name = format.format(Date(date))
        if (date / 1000 == lastDate / 1000) {
            sameSecondCount++
            return name + "_" + sameSecondCount
        }
        lastDate = date
        sameSecondCount = 0
        return name
    }
}
