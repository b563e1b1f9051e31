/*
 * Accepts any MenuTab and ignores it; it is a no-op callback.
 */
package app.camera.ui2

object IgnoreBottomStateChange : Function1<MenuTab, Unit> {
    override fun invoke(tab: MenuTab) {
    }

}
