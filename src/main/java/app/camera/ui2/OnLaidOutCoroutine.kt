package app.camera.ui2

import kotlinx.coroutines.CoroutineScope

// Coroutine body that scrolls to the offset computed for the selected tab
internal fun ScrollableTabState.onLaidOut(
    toOffsetX: (Float) -> Unit,
    tabPositions: List<TabPosition2>,
    selectedTab: Int
): suspend CoroutineScope.() -> Unit = {
    val scrollOffset = calculateScrollOffset(tabPositions = tabPositions, selectedTab = selectedTab)
    toOffsetX(scrollOffset.toFloat())
}
