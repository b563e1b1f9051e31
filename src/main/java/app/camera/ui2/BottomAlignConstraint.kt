/*
 * Pins only the start edge to the parent's start, leaving every other axis unconstrained.
 */
package app.camera.ui2

import androidx.constraintlayout.compose.ConstrainScope

object BottomAlignConstraint : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.start.linkTo(constrainScope.parent.start)
    }
}
