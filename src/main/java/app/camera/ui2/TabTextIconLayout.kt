/*
 * Measures and places a tab that holds an optional text child and an optional icon child, found
 * among the measurables by the layout ids "text" and "icon". Each non-null content needs a child
 * with its id, because first throws otherwise. The tab is as wide as its wider child and as tall
 * as a fixed tab height. When both children are present, they are stacked by the text's baselines.
 * A lone child is placed by TabDefaults.placeTextOrIcon.
 */
package app.camera.ui2

import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.layout.LastBaseline
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.Constraints

class TabTextIconLayout(
    private val textContent: (@Composable () -> Unit)?,
    private val iconContent: (@Composable () -> Unit)?,
) : MeasurePolicy {

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // The text is measured without a minimum height
        val textPlaceable =
            textContent?.let { measurables.first { it.layoutId == "text" }.measure(constraints.copy(minHeight = 0)) }
        val iconPlaceable =
            iconContent?.let { measurables.first { it.layoutId == "icon" }.measure(constraints) }
        // Both children present selects LargeTabHeight. One child or none selects SmallTabHeight.
        val tabHeight =
            if (textPlaceable != null && iconPlaceable != null) {
                TabDefaults.LargeTabHeight
            } else {
                TabDefaults.SmallTabHeight
            }.roundToPx()
        // These are null only when there is no text placeable.
        val firstBaseline = textPlaceable?.get(FirstBaseline)
        val lastBaseline = textPlaceable?.get(LastBaseline)
        // With no children the width is 0. For example, text 80 px wide and an icon 24 px wide
        // give 80.
        val tabWidth = maxOf(textPlaceable?.width ?: 0, iconPlaceable?.width ?: 0)
        return layout(tabWidth, tabHeight) {
            if (textPlaceable != null && iconPlaceable != null && firstBaseline != null && lastBaseline != null) {
                // Offset between the last text baseline and the bottom of the tab
                val baselineOffset = when (firstBaseline) {
                    // Single-line text, where the first and last baselines match, uses
                    // TextOffsetSameBaseline.
                    lastBaseline -> TabDefaults.TextOffsetSameBaseline
                    else -> TabDefaults.TextOffsetDiffBaseline
                }
                val textOffset = TabDefaults.TextBottomPadding.roundToPx() + baselineOffset.roundToPx()
                // Distance between the top of the icon and the top of the text
                val iconOffset =
                    TabDefaults.IconBaselineOffset.roundToPx() + iconPlaceable.height - firstBaseline
                // The text's last baseline sits textOffset above the bottom. For example,
                // tabHeight 72, lastBaseline 14 and textOffset 20 give y 38.
                val textPlaceY = tabHeight - lastBaseline - textOffset
                // Expanding iconOffset puts the icon's bottom IconBaselineOffset above the text's
                // first baseline.
                val iconPlaceY = textPlaceY - iconOffset
                /* Place offsets in the parent layout. */
                textPlaceable.placeRelative(
                    x = (tabWidth - textPlaceable.width) / 2,
                    y = textPlaceY,
                )
                // Integer division rounds centring down. For example, width 80 and icon 25 give x
                // 27.
                iconPlaceable.placeRelative(
                    x = (tabWidth - iconPlaceable.width) / 2,
                    y = iconPlaceY,
                )
            } else {
                // With neither child present, nothing is placed.
                textPlaceable?.let { TabDefaults.placeTextOrIcon(this, it, tabHeight) }
                iconPlaceable?.let { TabDefaults.placeTextOrIcon(this, it, tabHeight) }
            }
        }
    }
}
