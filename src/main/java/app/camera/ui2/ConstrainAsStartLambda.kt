/*
 * Constraint block that pins a ConstraintLayout child's start edge to the parent's start.
 */
package app.camera.ui2

import androidx.constraintlayout.compose.ConstrainScope

object ConstrainAsStartLambda : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(scope.parent.start);
    }
}
