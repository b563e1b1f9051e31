package appbar

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * Turns the app bar's scroll into a value that runs from startValue (expanded) to endValue
 * (collapsed).
 */
abstract class OffsetRangeListener(private val startValue: Int, private val endValue: Int) :
    AppBarLayout.OnOffsetChangedListener {

    private var lastValue = Float.NaN

    // The app bar reports its offset on every layout; the value is handed on only when it moves,
    // so a listener that lays views out again doesn't start another layout for the same offset.
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val range = appBarLayout.totalScrollRange
        val fraction = if (range == 0) 0f else abs(verticalOffset).toFloat() / range
        val value = startValue + (endValue - startValue) * fraction
        if (value == lastValue) return
        lastValue = value
        onValueChanged(value)
    }

    abstract fun onValueChanged(value: Float)
}
