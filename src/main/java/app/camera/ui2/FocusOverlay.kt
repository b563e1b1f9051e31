/*
 * Fills the area given by the modifier with the theme's error color. The second composable also
 * passes a boolean state to delayedStateReset after every composition.
 */
package app.camera.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import app.theme2.ThemeColorPalette
import app.util.delayedStateReset

/**
 * 以主题色填充背景的指示区域
 */
@Composable
fun ShowFocusIndicator(modifier: Modifier) {
    Spacer(
        modifier = modifier.background(
            color = ThemeColorPalette.error,
        ),
    )
}

/**
 * 以主题色填充背景的指示区域，每次组合后延时更新状态
 * @param changState 组合后延时 250 毫秒更新的状态
 */
@Composable
fun ShowChangeStateIndicator(
    modifier: Modifier,
    changState: MutableState<Boolean>
) {
    // SideEffect runs after each successful composition, so every recomposition schedules another
    // 250 ms delayedStateReset call.
    SideEffect {
        delayedStateReset(
            delayMillis = 250L,
            state = changState,
        )
    }
    Spacer(
        modifier = modifier.background(
            color = ThemeColorPalette.error,
        ),
    )
}
