package app.camera.ui2

import androidx.compose.runtime.mutableStateOf

internal class PanelVisibilityState(
    showTopBar: Boolean,
    interLayerVisible: Boolean,
    showFinder: Boolean
) {
    /**
     * Constructor arguments only seed these states; changing the arguments later does not update
     * them.
     */
    val topVisible = mutableStateOf(showTopBar)
    val bottomVisible = mutableStateOf(interLayerVisible)
    val finderVisible = mutableStateOf(showFinder)

    /** The same states as the camera screen's bottom panel names them. */
    val adornVisible get() = topVisible
    val mainVisible get() = bottomVisible
}

internal typealias BottomPanelVisibleState = PanelVisibilityState
