/*
 * Shared callback that does nothing, for slots that need a no-argument action.
 */
package app.camera.ui2

internal object NoOpAction3 : () -> Unit {
    override fun invoke() { }
}
