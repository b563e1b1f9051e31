package app.camera.ui2

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.Divider
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

/** A tab of the camera screen's tab rows: its text (and icon) laid out by [TabTextIconLayout]. */
@Composable
fun CustomTab(
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    text: @Composable (() -> Unit)? = null,
    icon: @Composable (() -> Unit)? = null
) {
    Box(
        modifier = modifier.selectable(selected = selected, onClick = onClick, role = Role.Tab),
        contentAlignment = Alignment.Center
    ) {
        Layout(
            content = {
                if (text != null) Box(Modifier.layoutId("text")) { text() }
                if (icon != null) Box(Modifier.layoutId("icon")) { icon() }
            },
            measurePolicy = remember(text, icon) { TabTextIconLayout(text, icon) }
        )
    }
}

/** Heights and offsets of a tab with text, icon or both. */
object TabDefaults {
    val LargeTabHeight = 72.dp
    val SmallTabHeight = 48.dp
    val TextOffsetSameBaseline = 14.dp
    val TextOffsetDiffBaseline = 6.dp
    val IconBaselineOffset = 20.dp
    /** Space kept under the text's last baseline. */
    val TextBottomPadding = 0.dp

    /** Places a lone text or icon in the vertical middle of the tab. */
    fun placeTextOrIcon(scope: Placeable.PlacementScope, placeable: Placeable, tabHeight: Int) =
        with(scope) { placeable.placeRelative(0, (tabHeight - placeable.height) / 2) }
}

/** The default indicator and divider of the tab rows. */
object TabIndicatorDrawer {
    /** Padding at each end of a scrollable tab row. */
    val DefaultMinHeight = 52.dp

    @Composable
    fun TabIndicator(modifier: Modifier = Modifier) {
        Box(
            modifier
                .fillMaxWidth()
                .height(2.dp)
                .background(color = LocalContentColor.current)
        )
    }

    @Composable
    fun drawIndicatorLine() {
        Divider(thickness = 1.dp, color = LocalContentColor.current.copy(alpha = 0.12f))
    }
}

/** Moves the indicator under the tab at [currentTabPosition], animating between tabs. */
fun Modifier.tabIndicatorOffset(currentTabPosition: TabPosition): Modifier = composed {
    val currentTabWidth by animateDpAsState(
        targetValue = currentTabPosition.width,
        animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing)
    )
    val indicatorOffset by animateDpAsState(
        targetValue = currentTabPosition.left,
        animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing)
    )
    fillMaxWidth()
        .wrapContentSize(Alignment.BottomStart)
        .offset(x = indicatorOffset)
        .width(currentTabWidth)
}
