/*
 * A shared Float callback that ignores its value, for optional listeners.
 */
package app.camera.ui2

internal object NoOpFloatCallback : (Float) -> Unit {
    override fun invoke(value: Float) = Unit
}
