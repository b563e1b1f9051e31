/*
 * Lays out the camera screen in a single subcompose pass. It measures the top menu bar, bottom
 * bar, view finder, inter layer and cover layer with loose constraints, and works out the status
 * bar height. fitViewFinder then fits the view finder vertically between the bars. It publishes
 * the chosen Y position and the height reserved below the view finder through bottomBarFitHeight
 * and the CameraUiViewModel, together with the compact-layout and aeLocked flags. Each layer is
 * then placed inside a maxWidth by maxHeight layout.
 */
package app.camera.ui2

import android.content.Context
import android.os.Build
import androidx.compose.runtime.Composable
import app.camera.ui3.CameraUiViewModel
import app.collage.ClickGuard
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import kotlin.jvm.internal.Ref

class CameraOverlayMeasurePolicy(
    val topMenuBar: @Composable () -> Unit,
    val bottomBar: @Composable () -> Unit,
    val interLayer: @Composable () -> Unit,
    val coverLayer: @Composable () -> Unit,
    val insetsValues: PaddingValues,
    val context: Context,
    val uiViewModel: CameraUiViewModel,
    val viewFinder: @Composable (Int, Int) -> Unit,
    val bottomBarFitHeight: MutableState<Dp>,
) : (SubcomposeMeasureScope, Constraints) -> MeasureResult {
    override fun invoke(subcomposeMeasureScope: SubcomposeMeasureScope, constraints: Constraints): MeasureResult {
        return with(subcomposeMeasureScope) {
            val maxWidth = constraints.maxWidth
            val maxHeight = constraints.maxHeight
            // Dropping the minimums lets a child be smaller than the screen, while the maximum
            // bounds still cap it.
            val looseConstraints = constraints.copy(minWidth = 0, minHeight = 0)

            val topMenuBarPlaceables = subcompose(ViewLayer.TopMenuBar, topMenuBar).map {
                it.measure(looseConstraints)
            }
            // If the top menu bar slot emits nothing, Dimens.barHeight is reserved instead, so the
            // fitting below still leaves room for a bar.
            val topMenuBarHeight =
                topMenuBarPlaceables.maxByOrNull { it.height }?.height ?: Dimens.barHeight.roundToPx()
            val bottomBarPlaceables = subcompose(ViewLayer.BottomBar, bottomBar).map {
                it.measure(looseConstraints)
            }
            val bottomBarHeight = bottomBarPlaceables.maxByOrNull { it.height }?.height ?: 0
            val viewFinderPlaceables = subcompose(ViewLayer.ViewFinder) {
                viewFinder.invoke(maxWidth, maxHeight)
            }.map { it.measure(looseConstraints) }
            val interLayerPlaceables = subcompose(ViewLayer.InterLayer, interLayer).map {
                it.measure(looseConstraints)
            }
            val coverLayerPlaceables = subcompose(ViewLayer.CoverLayer, coverLayer).map {
                it.measure(looseConstraints)
            }
            val viewFinderHeight = viewFinderPlaceables.maxByOrNull { it.height }?.height ?: 0
            val statusBarHeight = Ref.IntRef()
            // For models in ClickGuard.ignoredModels, the top inset is used as the status bar
            // height; other models read the platform dimension resource.
            if (ClickGuard.ignoredModels.contains(Build.MODEL)) {
                statusBarHeight.element = insetsValues.calculateTopPadding().roundToPx()
            } else {
                val resources = context.resources
                val identifier = resources.getIdentifier("status_bar_height", "dimen", "android")
                var dimensionPixelSize: Int
                // getIdentifier returns 0 when the resource is missing, which is mapped to -1 to
                // trigger the fallback.
                dimensionPixelSize = if (identifier > 0) {
                    resources.getDimensionPixelSize(identifier)
                } else -1

                if (dimensionPixelSize <= 0) {
                    // Fall back to the hidden internal dimension resource
                    try {
                        // If this lookup also throws, the exception is only printed and
                        // dimensionPixelSize keeps its value of zero or below.
                        val dimenClass = Class.forName("com.android.internal.R\$dimen")
                        val dimenInstance = dimenClass.newInstance()
                        val resourceId = Integer.parseInt(
                            dimenClass.getField("status_bar_height").get(dimenInstance).toString()
                        )
                        dimensionPixelSize = resources.getDimensionPixelSize(resourceId)
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                }
                statusBarHeight.element = dimensionPixelSize
            }

            val navigationBarHeight = insetsValues.calculateBottomPadding().roundToPx()
            val viewFinderOffsetY = Ref.IntRef()
            val statusBarHeightPx = statusBarHeight.element
            var viewFinderOffsetPx = Dimens.viewFinderOffset.roundToPx()
            val viewFinderMinOffsetPx = Dimens.viewFinderMinOffset.roundToPx()
            val spacingPx = Dimens.spacing.roundToPx()
            // Writes to the view model only when a value changes, so an unchanged pass does not
            // cause extra state updates.
            val setTopMenuOffsets: (Int, Int) -> Unit = { heightPx, offsetY ->
                bottomBarFitHeight.value = heightPx.toDp()
                if (uiViewModel.bottomBarHeight.value != offsetY) uiViewModel.bottomBarHeight.value = offsetY
                val areaHeight = heightPx.toDp() + Dimens.spacing
                if (uiViewModel.viewFinderTop.value != areaHeight) uiViewModel.viewFinderTop.value = areaHeight
                viewFinderOffsetY.element = offsetY
            }

            // This is the least height the view finder needs below it: the offset, one spacing and
            // the navigation bar inset.
            val viewFinderOffsetMin = viewFinderOffsetPx + spacingPx + navigationBarHeight
            // Reset on every pass; the branches below set these flags again where needed. The
            // view model hears the result once, at the end.
            var translated = false
            var viewFinderY = 0
            // Cleared on every pass, so compact mode only holds when a branch in fitViewFinder
            // sets it again.
            uiViewModel.setCompactLayout(false)

            // Height left above the view finder
            val freeHeight = maxHeight - viewFinderHeight

            fun fitViewFinder() {
                // Worked example with freeHeight 800, offset 200, spacing 20 and navigation bar
                // 60, so the minimum is 280. The remaining height is 520; after a status bar of 80
                // it is 440, and after a menu of 120 it is 320. Since 320 > 200, third = 106,
                // giving viewFinderY = 306 and an offset of 412.
                if (freeHeight >= viewFinderOffsetMin) {
                    var remainingHeight = freeHeight - viewFinderOffsetMin
                    if (remainingHeight >= statusBarHeightPx) {
                        viewFinderY = statusBarHeightPx
                        remainingHeight -= statusBarHeightPx
                        if (remainingHeight >= topMenuBarHeight) {
                            viewFinderY += topMenuBarHeight
                            remainingHeight -= topMenuBarHeight
                            if (remainingHeight > statusBarHeightPx + topMenuBarHeight) {
                                // Split the spare height: one third above the view finder, two thirds below
                                val third = remainingHeight / 3
                                viewFinderY += third
                                viewFinderOffsetPx += third * 2
                            } else {
                                viewFinderOffsetPx += remainingHeight
                            }
                        } else {
                            uiViewModel.setCompactLayout(true)
                            viewFinderOffsetPx += remainingHeight
                        }
                    } else {
                        uiViewModel.setCompactLayout(true)
                        viewFinderOffsetPx += remainingHeight
                    }
                } else {
                    // Example: freeHeight 250 against a minimum of 280 gives a shortfall of 30. If
                    // 30 does not exceed the status bar height and the offset minus 30 still meets
                    // viewFinderMinOffsetPx, the layout only shrinks the offset and goes compact.
                    val shortfall = viewFinderOffsetMin - freeHeight
                    val newViewFinderOffset = viewFinderOffsetPx - shortfall
                    if (shortfall <= statusBarHeightPx && newViewFinderOffset >= viewFinderMinOffsetPx) {
                        uiViewModel.setCompactLayout(true)
                        viewFinderOffsetPx = newViewFinderOffset
                    } else {
                        // Otherwise the view finder is pinned just above the navigation bar and
                        // spacing. Spacing is added back unless the result is not positive or
                        // equals the status bar height. The offset below the view finder stays at
                        // its base value.
                        var needTimerOffset = maxHeight - navigationBarHeight - spacingPx - viewFinderHeight
                        if (needTimerOffset > 0 && needTimerOffset != statusBarHeightPx) {
                            needTimerOffset += spacingPx
                        } else {
                            uiViewModel.setCompactLayout(true)
                        }
                        if (needTimerOffset >= 0) {
                            viewFinderY = needTimerOffset
                        }
                        translated = true
                    }
                }
                setTopMenuOffsets(viewFinderOffsetPx, viewFinderY)
            }

            fitViewFinder()
            // aeLocked reflects whether the pinned-to-bottom branch was taken, and it is written
            // only on change.
            if (uiViewModel.aeLocked.value != translated) uiViewModel.aeLocked.value = translated

            // Layers are placed in drawing order, so the view finder is drawn first and the bottom
            // bar last, on top.
            layout(maxWidth, maxHeight) {
                viewFinderPlaceables.forEach { it.place(0, viewFinderOffsetY.element) }
                coverLayerPlaceables.forEach { it.place(0, 0) }
                interLayerPlaceables.forEach { it.place(0, 0) }
                topMenuBarPlaceables.forEach { it.place(0, statusBarHeight.element) }
                // The bottom bar sits directly above the navigation bar inset.
                val bottomBarY = maxHeight - bottomBarHeight - navigationBarHeight
                bottomBarPlaceables.forEach { it.place(0, bottomBarY) }
            }
        }
    }
}
