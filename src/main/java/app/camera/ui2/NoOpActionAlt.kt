/*
 * No-op action: invoking it has no effect and returns nothing.
 */
package app.camera.ui2

object NoOpActionAlt : Function0<Unit> {
    override operator fun invoke() {
    }
}
