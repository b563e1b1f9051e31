/*
 * Callback with no parameters that does nothing when invoked.
 */
package app.camera.ui2

object EmptyAction : () -> Unit {
    override fun invoke() {

    }
}
