/*
 * No-op Float callback that discards the value it receives.
 */
package app.camera.ui2

object FloatNoOpAction : (Float) -> Unit {
    override fun invoke(value: Float) = Unit
}
