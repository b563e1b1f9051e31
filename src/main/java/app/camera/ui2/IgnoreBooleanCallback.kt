/*
 * Boolean callback that discards its argument and does nothing.
 */
package app.camera.ui2

object IgnoreBooleanCallback : Function1<Boolean, Unit> {
    override operator fun invoke(value: Boolean) {
    }
}
