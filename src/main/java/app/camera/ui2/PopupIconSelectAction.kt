/*
 * Click action for one popup option: it stores index in the preference, closes the popup and turns
 * the torch off.
 */
package app.camera.ui2

import androidx.compose.runtime.MutableState
import app.camera.ui3.CameraUiViewModel
import com.fenvaro.camera.fa.prefs.PopupIconsPreference

/**
 * 监听器：popup icon 选择
 */
internal class PopupIconSelectAction(
    private val preference: PopupIconsPreference,
    private val index: Int,
    private val cameraUiVM: CameraUiViewModel,
    private val isPopupShow: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The three view model setters run only when the chosen option differs from the stored
        // one, so picking the current option again skips them.
        if (preference.valueIndex != index) {
            cameraUiVM.setStabilizationEnabled(true)
            cameraUiVM.setAutoFocusEnabled(true)
            cameraUiVM.setSoundMuted(true)
        }
        preference.valueIndex = index
        isPopupShow.value = false
        cameraUiVM.setTorchEnabled(false)
    }
}
