/*
 * A shared no-argument callback that does nothing when invoked.
 */
package app.camera.ui2

object EmptyCallback : () -> Unit {
    override fun invoke() = Unit
}
