/*
 * Constraint block that pins a composable's bottom edge to its parent's bottom.
 */
package app.camera.ui2

import androidx.constraintlayout.compose.ConstrainScope

internal val BottomStartConstraint: ConstrainScope.() -> Unit = {
    bottom.linkTo(parent.bottom)
}
