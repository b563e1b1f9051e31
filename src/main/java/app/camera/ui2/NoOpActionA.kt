/*
 * Zero-argument callback that does nothing when it is invoked.
 */
package app.camera.ui2

object NoOpActionA : () -> Unit {
    override fun invoke() = Unit
}
