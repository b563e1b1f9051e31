/*
 * A reusable ConstraintLayout constraint block that centers the referenced composable within its
 * parent.
 */
package app.camera.ui2

import androidx.constraintlayout.compose.ConstrainScope

internal object ConstrainAsBlock : (ConstrainScope) -> Unit {
    override fun invoke(ref: ConstrainScope) {
        ref.centerTo(ref.parent)
    }
}
