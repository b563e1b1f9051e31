package app.camera.ui2

import androidx.compose.ui.unit.IntOffset

/**
 * Ignores both positions it is given.
 */
object EmptyOffsetCallback : (IntOffset, IntOffset) -> Unit {
    override fun invoke(first: IntOffset, second: IntOffset) = Unit
}
