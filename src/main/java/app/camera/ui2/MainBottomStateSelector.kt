/*
 * Always reports MenuTab.Main to the callback, whatever tab is current.
 */
package app.camera.ui2

class MainBottomStateSelector(
    val onBottomStateChanged: (MenuTab) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        onBottomStateChanged(MenuTab.Main)
    }
}
