/*
 * Shared callback that takes a boolean and ignores it, for handlers that need one.
 */
package app.camera.ui2

internal object NoOpBooleanAction : (Boolean) -> Unit {
    override fun invoke(value: Boolean) { }
}
