package app.camera.ui2

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import app.camera.prefs.WrapPreferenceDataStore
import app.camera.ui.CaptureMode
import app.camera.ui3.CameraUiViewModel
import app.theme2.ContentPadding
import com.fenvaro.lib.cameracompat.preferences.PreferenceGroup

// This file is an excerpt of the top-level camera viewfinder bar functions.
// It shows the more-options popup and the shutter control. Members it uses
// that live in other parts of the file:
//   @Composable fun PreferenceGroupItems(modifier: Modifier, f: Modifier, prefsGroup: PreferenceGroup, z2: Boolean, l: ((CameraPreference<Any>) -> Unit)?)
//   @Composable fun ShutterButton(modifier: Modifier, c: WrapPreferenceDataStore, flashState: MutableState<Boolean>, onClick: () -> Unit)
@SuppressLint("RememberReturnType")
@Composable
fun showMoreOptions(moreOptions: PreferenceGroup, isPopupShow: MutableState<Boolean>) {
    // While hidden nothing is composed, so the back handler and the popup exist only while the
    // popup is shown.
    if (!isPopupShow.value){
        return
    }
    val uiViewModel: CameraUiViewModel = viewModel()
    // Back press and outside dismissal both hide the popup and turn the torch off.
    BackPressHandler{
        isPopupShow.value = false
        uiViewModel.setTorchEnabled(false)
    }
    val offsetXState = remember { mutableStateOf(0) }
    val offsetXStateToDp = remember { mutableStateOf(0.dp) }
    val posX = object : PopupPositionProvider {
        override fun calculatePosition(
            anchorBounds: IntRect,
            windowSize: IntSize,
            layoutDirection: LayoutDirection,
            popupContentSize: IntSize
        ): IntOffset {
            // Puts the popup's right edge at the window's right edge. For example, a 1080 px
            // window and 800 px content give x = 280. The value is kept so the content can read
            // it.
            val x = windowSize.width - popupContentSize.width
            offsetXState.value = x
            // The 36 is in pixels, not dp, below the anchor's bottom edge.
            return IntOffset(x, anchorBounds.bottom + 36)
        }
    }
    Popup(
        popupPositionProvider = posX,
        onDismissRequest = {isPopupShow.value = false
            uiViewModel.setTorchEnabled(false)
        },
        properties = PopupProperties(focusable = true)
    ) {
        val density = LocalDensity.current   // 获取当前屏幕密度信息
        // Converts the last measured x from pixels to dp. It is 0 before the first positioning
        // pass.
        offsetXStateToDp.value = with(density) { offsetXState.value.toDp() }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 20.dp, end = 20.dp)
                .offset(x = offsetXStateToDp.value)
                .background(Color(0xB3000000), shape = ContentPadding.defaultPadding),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The "pref_photo_more_assemble_key" entry must exist and be a PreferenceGroup, or the
            // cast throws.
            Column(modifier = Modifier
                .fillMaxWidth()
                .background(Color(0x00FFFFFF))
            ) {
                //中间内容开始
                PreferenceGroupItems(
                    Modifier
                        .fillMaxWidth(),
                    Modifier.height(Dimens.minTouchTargetSize),
                    moreOptions.findPreference("pref_photo_more_assemble_key") as PreferenceGroup,
                    true
                )
                //中间内容结束
            }

        }
    }
}


@Composable
fun shutterControl(
    modifier: Modifier,
    prefsDataStore: WrapPreferenceDataStore?,
    cameraFlashModeState: MutableState<Boolean>,
    onShutterClicked: () -> Unit = {} ,
    cameraId:Int,
    shutter:CaptureMode
) {
    // Without a store, nothing is drawn.
    if(prefsDataStore==null) {
        return
    }
    // A missing key reads as "0", which selects the first branch when cameraId is 1.
    val flashMode = prefsDataStore.getString("pref_camera_front_flash_mode_key", "0")

    // For camera id 0, for id 1 with a flash value starting with "0", or in video mode, no button
    // is drawn. The callback runs and flash state is cleared during composition instead.
    if((cameraId==0||(cameraId==1&&flashMode.startsWith("0")))||shutter== CaptureMode.Video){
        onShutterClicked()
        cameraFlashModeState.value=false
    }else{
        val context = LocalContext.current
        ShutterButton(
            Modifier.fillMaxSize(),
            prefsDataStore,
            cameraFlashModeState,
            onShutterClicked
        )
    }
}
