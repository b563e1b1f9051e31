/*
 * Does nothing when invoked; it serves as an empty no-argument callback.
 */
package app.camera.ui2

object EmptyAction2 : Function0<Unit> {
    override fun invoke() {
    }

}
