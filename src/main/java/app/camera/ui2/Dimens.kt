/*
 * Fixed dp sizes for the camera screen, grouped in objects by screen area, plus a few top-level
 * values. Nothing here is computed, so changing a value resizes whatever reads it.
 */
package app.camera.ui2

import androidx.compose.ui.unit.dp

/** Sizes of the camera screen's controls and panels. */
object Dimens {
    val shutterSize = 72.dp
    val shutterSizeSmall = 56.dp
    val bottomBarMinHeight = 96.dp
    val recordTimerHeight = 24.dp
    val recordTimerPadding = 8.dp
    val bottomButtonSize = 48.dp
    val iconButtonSize = 48.dp
    val filterTabHeight = 40.dp
    val filterListTopPadding = 8.dp
    val filterListBottomPadding = 8.dp
    val filterIconSize = 54.dp
    val lutFilterItemSize = 54.dp
    val lutFilterCornerSize = 4.dp
    val tabIndicatorWidth = 16.dp
    val tabHorizontalPadding = 12.dp
    val topBarHeight = 56.dp
    val barHeight = 56.dp
    val spacing = 8.dp
    val viewFinderOffset = 160.dp
    val viewFinderMinOffset = 120.dp
    val focusBoxSize = 64.dp
    val focusCornerRadius = 4.dp
    /**
     * 1.5.dp uses the Double overload of dp.
     */
    val focusStrokeWidth = 1.5.dp
    val minTouchTargetSize = 48.dp
    val titleMinTopPadding = 96.dp
    val panelPadding = 8.dp
    val modeBarHeight = 32.dp
    val filterListHeight = 74.dp
    val filterGroupHeight = 40.dp
    val shutterAreaHeight = 88.dp
    val sliderRowHeight = 40.dp
}

/** Sizes of the beauty panel. */
object BeautyDimens {
    val bottomBarHeight = 48.dp
    val tabRowHeight = 40.dp
    /**
     * Height of the beauty panel's option row; BeautyPanel sets its Row to this height.
     */
    val itemListHeight = 80.dp
    val panelSpacing = 8.dp
    val sliderHeight = 40.dp
}

object CameraDimens {
    /** Height of the bottom bar until the layout has measured the space below the view finder. */
    val bottomBarHeight = 160.dp
}

object dimensions {
    val settingsMenuPadding = 4.dp
}

/**
 * Top-level values are read without an object prefix.
 */
val XSmall = 4.dp
val FilterItemSize = 54.dp
val BrightIconSize = 24.dp
val BrightSliderHeight = 100.dp
