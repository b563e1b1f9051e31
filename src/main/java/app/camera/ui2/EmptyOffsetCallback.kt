package app.camera.ui2

import h2.i_2

/**
 * Ignores both arguments; one stateless instance serves every caller.
 */
object EmptyOffsetCallback : (i_2, i_2) -> Unit {
    override fun invoke(first: i_2, second: i_2) = Unit
}
