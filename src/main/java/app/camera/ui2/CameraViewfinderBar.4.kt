package app.camera.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.center
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.camera.ui3.CameraUiViewModel
import app.theme2.ContentPadding
import com.fenvaro.camera.fa.prefs.PopupIconsPreference
import com.fenvaro.camera.fa.prefs.TorchPreference

@Composable
fun showPopupIcons(
    preference: PopupIconsPreference,
    isPopupShow: MutableState<Boolean>
) {
    // Returning before any other call means that while hidden, no back handler, popup or view
    // model lookup is composed, so back presses fall through to other handlers.
    if (!isPopupShow.value) return

    // Throws IllegalStateException when no owner is provided.
    val viewModelStoreOwner =
        checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
    val cameraUiVM = viewModel<CameraUiViewModel>(viewModelStoreOwner)
    // Back press and onDismissRequest both close the popup and switch the torch off, so every exit
    // without a selection leaves the torch disabled.
    BackPressHandler {
        isPopupShow.value = false
        cameraUiVM.setTorchEnabled(false)
    }

    // Centers the popup horizontally in the window, 36px below the anchor
    val popupPosition = object : PopupPositionProvider {
        override fun calculatePosition(
            contentOffset: IntRect,
            windowSize: IntSize,
            layoutDirection: LayoutDirection,
            popupSize: IntSize
        ): IntOffset {
            // x is the window centre minus half the popup width: window 1080 wide and popup 600
            // wide gives 540 - 300 = 240. The 36 is in pixels, not dp.
            return IntOffset(
                (windowSize.center.x - popupSize.center.x), contentOffset.bottom + 36
            )
        }
    }

    // A focusable popup takes key focus, so outside taps and back presses reach onDismissRequest.
    val popupProperties = PopupProperties(focusable = true)

    Popup(
        popupPositionProvider = popupPosition,
        onDismissRequest = {
            isPopupShow.value = false
            cameraUiVM.setTorchEnabled(false)
        },
        properties = popupProperties
    ) {
        Column(
            modifier = Modifier
                .background(Color(0xB3000000), ContentPadding.extraLargePadding),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier
                    .background(Color.Transparent),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                preference.iconIds.forEachIndexed { index, iconResId ->
                    IconButton(
                        onClick = {
                            preference.onUserSelection(index)
                            preference.setPrefsValue()
                            preference.updateUI.invoke()
                            if (preference is TorchPreference) {
                                // isActive() is read after onUserSelection and setPrefsValue, so
                                // the torch follows the newly chosen index.
                                cameraUiVM.setTorchEnabled(preference.isActive())
                                cameraUiVM.saveOrCloseFlashLight(preference.isActive())
                            }
                            isPopupShow.value = false
                        },
                        modifier = Modifier.size(66.dp)
                    ) {
                        PopupIconItemContent(iconResId, preference, index)
                    }
                }
            }
        }
    }
}
