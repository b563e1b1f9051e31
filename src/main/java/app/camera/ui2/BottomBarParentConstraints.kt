/*
 * Constraint block that pins only the element's bottom edge to the parent's bottom.
 */
package app.camera.ui2

import androidx.constraintlayout.compose.ConstrainScope

object BottomBarParentConstraints : Function1<ConstrainScope, Unit> {
    override operator fun invoke(constrainScope: ConstrainScope) {
        constrainScope.bottom.linkTo(constrainScope.parent.bottom)
    }
}
