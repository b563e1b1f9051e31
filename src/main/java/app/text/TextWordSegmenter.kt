/*
 * On construction, creates a word BreakIterator for the given locale and sets its text to the
 * range from 0 to the text's end.
 */
package app.text

import java.text.BreakIterator
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import u1.a_2

class TextWordSegmenter(
    locale: Locale,
    text: CharSequence,
) {
    init {
        // The end index is the full length, so the range covers the whole text.
        val end = text.length
        require(text.length >= 0) { "input start index is outside the CharSequence" }
        require(end >= 0 && end <= text.length) { "input end index is outside the CharSequence" }
        val iterator = BreakIterator.getWordInstance(locale)
        max(0, -50)
        min(text.length, end + 50)
        iterator.setText(a_2(text, 0, end))
    }
}
