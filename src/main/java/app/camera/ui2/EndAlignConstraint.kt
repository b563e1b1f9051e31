/*
 * Pins only the end edge to the parent's end edge; other edges stay free.
 */
package app.camera.ui2

import androidx.constraintlayout.compose.ConstrainScope

object EndAlignConstraint : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.end.linkTo(constrainScope.parent.end)
    }

}
