/*
 * Animation spec for the track size in a MenuTab transition: a default spring that settles once it
 * is within Dp.VisibilityThreshold of its target.
 */
package app.camera.ui2

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

val TrackSizeProvider: @Composable Transition.Segment<MenuTab>.() -> FiniteAnimationSpec<Dp> = {
    spring(visibilityThreshold = Dp.VisibilityThreshold)
}
