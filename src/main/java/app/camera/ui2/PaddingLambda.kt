/*
 * Supplies the animation spec for a Dp value that animates while the selected MenuTab changes.
 */
package app.camera.ui2

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

@Suppress("UNUSED_PARAMETER")
internal object PaddingLambda {
    /**
     * The segment is ignored, so every tab change uses the same default spring. The Dp visibility
     * threshold lets the spring settle once it is within that small distance of its target.
     */
    @Composable
    operator fun invoke(segment: Transition.Segment<MenuTab>): FiniteAnimationSpec<Dp> {
        return spring(visibilityThreshold = Dp.VisibilityThreshold)
    }
}
