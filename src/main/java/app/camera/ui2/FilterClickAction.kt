/*
 * Click handler that selects the Filter tab through the supplied callback.
 */
package app.camera.ui2

internal class FilterClickAction(private val onBottomStateChanged: (MenuTab) -> Unit) :
    () -> Unit {
    override fun invoke() = onBottomStateChanged(MenuTab.Filter)
}
