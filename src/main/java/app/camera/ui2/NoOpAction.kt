/*
 * Does nothing when invoked; it serves as an empty no-argument callback.
 */
package app.camera.ui2

object NoOpAction : Function0<Unit> {
    override fun invoke() {
    }
}
