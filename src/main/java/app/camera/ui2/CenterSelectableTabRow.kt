/*
 * Lays out a horizontal strip of composable tabs in two ways, and provides a modifier that
 * positions a pager indicator under them. The centering row measures tabs in a SubcomposeLayout
 * and records each tab's start and width in a shared state list. It then shifts the whole strip by
 * an animated offset: dragging moves the offset, and releasing either re-snaps to the selected tab
 * or reports the nearest tab through the callback. The scrolling row adds edge padding, a divider
 * and an indicator, and animates its scroll state so a newly selected tab lands mid-viewport. Both
 * rows notice a changed selectedTabIndex during placement and launch a coroutine to move, so the
 * parent must pass the chosen index back in.
 */
package app.camera.ui2

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.contentColorFor
import androidx.compose.material.primarySurface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Used below as the minimum tab width, not its height.
 */
val TabMinHeight = 48.dp

val OffsetSpec: AnimationSpec<Float> = tween(250, 0, FastOutSlowInEasing)


/**
 * Shows tabs side by side, centered in the row when narrower than it, and lets the user drag the
 * strip to pick the tab nearest the middle. Selection only takes effect when the caller passes the
 * reported index back as selectedTabIndex.
 */
@Composable
fun CenterSelectableTabRow(
    modifier: Modifier = Modifier,
    backgroundColor: Color = MaterialTheme.colors.primarySurface,
    contentColor: Color = contentColorFor(backgroundColor),
    selectedTabIndex: Int,
    onSelectedTabIndex: (Int) -> Unit = {},
    tabs: @Composable () -> Unit,
) {
    Surface(
        modifier = modifier,
        color = backgroundColor,
        contentColor = contentColor
    ) {
        // Target horizontal shift of the strip in pixels, written by drags, by the drag-stop snap,
        // and by the placement-time reaction to a new selection.
        var offsetX by remember { mutableStateOf(0f) }

        val scope = rememberCoroutineScope()
        val scrollableTabData = remember(scope) { ScrollableTabState(scope) }
        // Refilled on every measure pass; the drag handlers read it, so they always see the widths
        // from the latest layout.
        val tabPositions = remember { mutableStateListOf<TabPosition2>() }

        // Animates toward offsetX with the default animation spec, so snaps glide instead of
        // jumping; placement reads this value, not offsetX.
        val compensationX by animateFloatAsState(
            targetValue = offsetX,
        )

        val modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .draggable(
                state = rememberDraggableState { delta ->
                    val myOffset = offsetX + delta
                    // Clamp range keeps a tab center no further out than the middle of the strip.
                    // With three tabs whose centers are 50, 150 and 250 (total width 300), startAt
                    // is 150 and the offset is held in [-100, 100].
                    val startAt = tabPositions.sumOf { it.width } / 2
                    val startElement = tabPositions.firstOrNull()?.center() ?: 0
                    val endElement = tabPositions.lastOrNull()?.center() ?: 0
                    offsetX = (myOffset)
                        .coerceIn(
                            (startAt - endElement).toFloat(),
                            (startAt - startElement).toFloat()
                        )
                },
                orientation = Orientation.Horizontal,
                onDragStopped = {
                    // Snap to the tab closest to the row's center
                    val startAt = tabPositions.sumOf { it.width } / 2
                    var currentSelected = 0
                    var minimum = Int.MAX_VALUE
                    tabPositions.forEachIndexed { index, tab ->
                        val other = startAt - tab.center()
                        val distance = (other - offsetX).toInt()
                        // Picks the tab whose centering offset (startAt minus its center) is
                        // nearest the current offset. With offsetX -60 and the centers above, the
                        // distances are 160, 60 and 40, so index 2 wins. Ties keep the lower
                        // index, and an empty list leaves index 0.
                        if (abs(distance) < minimum) {
                            currentSelected = index
                            minimum = abs(distance)
                        }
                    }
                    if (selectedTabIndex == currentSelected) {
                        // The selection is unchanged, so no new index will arrive; the strip is
                        // snapped back directly.
                        offsetX =
                            scrollableTabData.calculateScrollOffset(tabPositions, currentSelected).toFloat()
                    } else {
                        // Only reports the choice; the offset moves later, in placement, once the
                        // new index comes back in.
                        onSelectedTabIndex(currentSelected)
                    }
                },
            )
            .selectableGroup()

        SubcomposeLayout(modifier = modifier) { constraints ->
            val minimum = TabMinHeight.roundToPx()
            // Tabs are at least TabMinHeight wide; if the row is narrower than that, each tab is
            // forced to exactly that width.
            val childConstraints = if (constraints.maxWidth >= minimum) {
                constraints.copy(minWidth = minimum)
            } else {
                constraints.copy(minWidth = minimum, maxWidth = minimum)
            }

            val tabPlaceable =
                subcompose(TabBarPart.Tabs, tabs).map { it.measure(childConstraints) }

            // Cleared before refilling so that the positions match the tabs measured in this pass,
            // even when the tab count changes.
            tabPositions.clear()

            var myWidth = 0
            var myHeight = 0
            tabPlaceable.forEach { placeable ->
                tabPositions.add(TabPosition2(myWidth, width = placeable.width))
                myWidth += placeable.width
                myHeight = max(myHeight, placeable.height)
            }
            // Centers a narrow strip: a 500 px row with 300 px of tabs gets move = 100. A strip
            // wider than the row starts at 0 and relies on the offset alone.
            val move = if (constraints.maxWidth > myWidth) {
                val layoutWidth = constraints.maxWidth
                val freeSpaces = layoutWidth - myWidth
                val movePx = freeSpaces / 2 //horizontal distance in centered
                movePx
            } else {
                0
            }
            layout(
                max(myWidth, constraints.maxWidth),
                myHeight,
            ) {
                // Every tab is shifted by the same animated offset plus the centering gap, then
                // placed end to end.
                var moved = compensationX.roundToInt() + move
                tabPlaceable.forEach {
                    it.placeRelative(moved, 0)
                    moved += it.width
                }
                // Runs during placement, after tabPositions is filled, so the scroll offset is
                // computed from the current widths. Storing the index first stops the launch from
                // repeating on every later layout pass.
                if (scrollableTabData.selectedIndex != selectedTabIndex) { //SIDE EFFECT
                    scrollableTabData.selectedIndex = selectedTabIndex
                    scope.launch {
                        offsetX = scrollableTabData.calculateScrollOffset(
                            tabPositions,
                            selectedTabIndex
                        ).toFloat()
                    }
                }
            }
        }
    }
}

/**
 * Scrolling tab row that measures tabs at their natural width between edge paddings, then draws a
 * divider and an indicator over them.
 */
@Composable
fun ScrollableTabRow(
    selectedTabIndex: Int,
    modifier: Modifier = Modifier,
    backgroundColor: Color = MaterialTheme.colors.primarySurface,
    contentColor: Color = contentColorFor(backgroundColor),
    edgePadding: Dp = TabIndicatorDrawer.DefaultMinHeight,
    indicator: @Composable (tabPositions: List<TabPosition>) -> Unit = { tabPositions ->
        TabIndicatorDrawer.TabIndicator(
            Modifier.tabIndicatorOffset(tabPositions[selectedTabIndex])
        )
    },
    divider: @Composable () -> Unit = {},
    tabs: @Composable () -> Unit
) {
    Surface(
        modifier = modifier,
        color = backgroundColor,
        contentColor = contentColor
    ) {
        val scrollState = rememberScrollState()
        val coroutineScope = rememberCoroutineScope()
        // Remembered per scroll state and scope; it keeps the last index already scrolled to.
        val scrollableTabData =
            remember(scrollState, coroutineScope) { ScrollStateHolder(scrollState, coroutineScope) }
        SubcomposeLayout(
            Modifier
                .fillMaxWidth()
                .wrapContentSize(Alignment.CenterStart)
                .horizontalScroll(scrollState)
                .selectableGroup()
                .clipToBounds()
        ) { constraints ->
            val edgePaddingPx = edgePadding.roundToPx()
            // Each tab is at least 20 dp wide.
            val tabConstraints = constraints.copy(minWidth = 20.dp.roundToPx())
            val tabPlaceable =
                subcompose(TabBarPart.Tabs, tabs)
                    .map { it.measure(tabConstraints) }

            // The content width is both edge paddings plus every tab's width.
            var myWidth = 2 * edgePaddingPx
            var myHeight = 0
            tabPlaceable.forEach { placeable ->
                myWidth += placeable.width
                myHeight = max(myHeight, placeable.height)
            }
            layout(myWidth, myHeight) {
                var moved = edgePaddingPx
                val tabPositions = mutableListOf<TabPosition>()
                tabPlaceable.forEach {
                    it.placeRelative(moved, 0)
                    tabPositions.add(TabPosition(moved.toDp(), it.width.toDp()))
                    moved += it.width
                }
                // The divider is stretched to the full content width and pinned to the bottom
                // edge.
                subcompose(TabBarPart.Divider, divider)
                    .forEach {
                        val placeable = it.measure(
                            constraints.copy(minWidth = myWidth, maxWidth = myWidth)
                        )
                        val heightDivider = placeable.height
                        val y = myHeight - heightDivider
                        placeable.placeRelative(0, y)
                    }
                // The indicator is measured to the whole row so it can position itself using the
                // tab positions in dp.
                subcompose(TabBarPart.Indicator) { indicator(tabPositions) }
                    .forEach {
                        it.measure(Constraints.fixed(myWidth, myHeight)).placeRelative(0, 0)
                    }
                if (scrollableTabData.selectedIndex != selectedTabIndex) { //SIDE EFFECT
                    scrollableTabData.selectedIndex = selectedTabIndex
                    val target = tabPositions.getOrNull(selectedTabIndex)
                    if (target != null) {
                        // Scroll so that the selected tab is centered in the visible area
                        val last = tabPositions.last()
                        // The right edge of the last tab plus the end padding, which equals the
                        // content width.
                        val totalWidth = (last.left + last.width).roundToPx() + edgePaddingPx
                        // The content width minus the maximum scroll, which is the visible
                        // viewport width.
                        val scrollWidth = totalWidth - scrollState.maxValue
                        val tabOffset =
                            target.left.roundToPx() - (scrollWidth / 2 - target.width.roundToPx() / 2)
                        val availableSpace = totalWidth - scrollWidth
                        // availableSpace equals scrollState.maxValue, so the target stays within
                        // the scrollable range; 350 is kept, while -30 would become 0.
                        val scrollXOffset = tabOffset.coerceIn(0, availableSpace.coerceAtLeast(0))
                        coroutineScope.launch {
                            scrollState.animateScrollTo(scrollXOffset)
                        }
                    }
                }
            }
        }
    }
}


/**
 * Moves a fixed-width indicator between tabs in step with the pager's scroll.
 */
@OptIn(ExperimentalPagerApi::class)
fun Modifier.pagerIndicatorModifier(
    pagerState: PagerState,
    tabPositions: List<TabPosition>
): Modifier = composed {
    // With no pages there is no current tab to read, so the receiver is returned unchanged.
    if (pagerState.pageCount == 0) {
        return@composed this
    }
    val currentPosition = tabPositions[pagerState.currentPage]
    val target = pagerState.targetPage
    val pageTab = tabPositions.getOrNull(target)
    // Interpolates the left edge from the current tab toward the target tab. With current page 0,
    // target 2 and a page offset of 0.5, the fraction is 0.5 / 2 = 0.25; lefts of 0 dp and 200 dp
    // then give 50 dp. A target with no tab keeps the current left edge.
    val indicatorStart = if (pageTab != null) {
        val multiplierCompensation = abs(target - pagerState.currentPage)
        val multiplier = abs(pagerState.currentPageOffset / max(multiplierCompensation, 1))
        lerp(currentPosition.left, pageTab.left, multiplier)
    } else {
        currentPosition.left
    }
    // Centers the fixed-width indicator under the tab
    val pageCenter = indicatorStart + (currentPosition.width - Dimens.tabIndicatorWidth) / 2
    // Fills the width, anchors to the bottom start, then shifts and sizes the indicator and lifts
    // it 5 dp off the bottom.
    fillMaxWidth()
        .wrapContentSize(Alignment.BottomStart)
        .offset(x = pageCenter)
        .width(Dimens.tabIndicatorWidth)
        .padding(bottom = 5.dp)
}
