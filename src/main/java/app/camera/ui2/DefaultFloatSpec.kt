/*
 * Supplies a default spring animation spec for float values animated across MenuTab transition
 * segments.
 */
package app.camera.ui2

import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable

internal val DefaultFloatSpec: @Composable Transition.Segment<MenuTab>.() -> SpringSpec<Float> = {
    spring()
}
