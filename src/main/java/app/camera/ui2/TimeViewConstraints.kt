/*
 * Places an element directly above the time view and centers it horizontally on it.
 */
package app.camera.ui2

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

@Suppress("UNUSED_PARAMETER")
internal class TimeViewConstraints(
    private val timeView: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        // Only the bottom is linked and nothing constrains the top, so the element's height comes
        // from its own content.
        constrainScope.bottom.linkTo(timeView.top)
        constrainScope.centerHorizontallyTo(timeView)
    }
}
