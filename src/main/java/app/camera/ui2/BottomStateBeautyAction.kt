/*
 * Click action that reports the Beauty tab to the bottom-state callback.
 */
package app.camera.ui2

class BottomStateBeautyAction(
    private val onBottomStateChanged: (MenuTab?) -> Unit
) : Function0<Unit> {
    override operator fun invoke() {
        onBottomStateChanged(MenuTab.Beauty)
    }
}
