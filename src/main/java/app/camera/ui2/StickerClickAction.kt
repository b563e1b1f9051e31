/*
 * Click handler that selects the Sticker tab through the supplied callback.
 */
package app.camera.ui2

internal class StickerClickAction(private val onBottomStateChanged: (MenuTab) -> Unit) :
    () -> Unit {
    override fun invoke() = onBottomStateChanged(MenuTab.Sticker)
}
