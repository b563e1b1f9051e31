/*
 * Click action that switches the bottom menu to MenuTab.Main, and skips the callback when Main is
 * already the current tab.
 */
package app.camera.ui2

internal class BottomStateMainSwitch(
    private val bottomState: MenuTab?,
    private val onBottomStateChanged: ((MenuTab) -> Unit)
) : () -> Unit {
    override fun invoke() {
        if (bottomState != MenuTab.Main) {
            onBottomStateChanged.invoke(MenuTab.Main)
        }
    }

}
