/*
 * A constraint block that adds no constraints to its scope.
 */
package app.camera.ui2

import androidx.constraintlayout.compose.ConstrainScope

object EmptyConstraintBlock : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = Unit
}
