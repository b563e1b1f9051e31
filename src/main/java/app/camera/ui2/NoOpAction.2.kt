/*
 * A shared no-argument callback that does nothing, for optional action parameters.
 */
package app.camera.ui2

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
