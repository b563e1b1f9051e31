package appbar

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * Turns the app bar's scroll into a value that runs from startValue (expanded) to endValue
 * (collapsed).
 */
abstract class OffsetRangeListener(private val startValue: Int, private val endValue: Int) :
    AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val range = appBarLayout.totalScrollRange
        val fraction = if (range == 0) 0f else abs(verticalOffset).toFloat() / range
        onValueChanged(startValue + (endValue - startValue) * fraction)
    }

    abstract fun onValueChanged(value: Float)
}
