/*
 * Click action for the front and back camera switch. It does nothing while ClickGuard reports
 * blocked; otherwise it runs the switch callback and then enables stabilization on the view model.
 */
package app.camera.ui2

import app.camera.ui3.CameraUiViewModel
import app.collage.ClickGuard

// 切换后置、前置相机
internal class CameraSwitchClickAction(
    private val onCameraSwitchClicked: () -> Unit,
    private val uiViewModel: CameraUiViewModel,
) : () -> Unit {
    override fun invoke() {
        if (ClickGuard.isBlocked()) {
            return
        }
        onCameraSwitchClicked()
        uiViewModel.setStabilizationEnabled(true)
    }
}
