/*
 * Centers a composable vertically in its parent and pins it to the parent's end edge.
 */
package app.camera.ui2

import androidx.constraintlayout.compose.ConstrainScope

internal val IconEndConstraint: ConstrainScope.() -> Unit = {
    top.linkTo(parent.top)
    bottom.linkTo(parent.bottom)
    end.linkTo(parent.end)
}
