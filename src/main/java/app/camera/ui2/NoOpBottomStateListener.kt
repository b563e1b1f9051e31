/*
 * Accepts any MenuTab and ignores it; it is a no-op state callback.
 */
package app.camera.ui2

object NoOpBottomStateListener : Function1<MenuTab, Unit> {
    override fun invoke(tab: MenuTab) {
    }
}
