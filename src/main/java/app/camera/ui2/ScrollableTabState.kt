package app.camera.ui2

import kotlinx.coroutines.CoroutineScope

internal class ScrollableTabState(
    val coroutineScope: CoroutineScope
) {
    var selectedIndex: Int? = null

    /**
     * Returns half the end position of the last tab minus the center of the tab at [selectedTab],
     * or 0 when there is no tab at that index.
     */
    fun calculateScrollOffset(tabPositions: List<TabPosition2>, selectedTab: Int): Int {
        // Example: last tab ends at 400 and the chosen center is 50, giving 200 - 50 = 150.
        val totalTabRowWidth = (if (tabPositions.isNotEmpty()) tabPositions.last().right else 0) / 2
        val selectedPosition = tabPositions.getOrNull(selectedTab)
        // An empty list or an index out of range, negative included, gives 0.
        return if (selectedPosition != null) totalTabRowWidth - selectedPosition.center() else 0
    }
}
