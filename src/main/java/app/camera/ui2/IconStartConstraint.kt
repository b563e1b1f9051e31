/*
 * Centers a composable vertically in its parent and pins it to the parent's start edge.
 */
package app.camera.ui2

import androidx.constraintlayout.compose.ConstrainScope

internal val IconStartConstraint: ConstrainScope.() -> Unit = {
    top.linkTo(parent.top)
    start.linkTo(parent.start)
    bottom.linkTo(parent.bottom)
}
