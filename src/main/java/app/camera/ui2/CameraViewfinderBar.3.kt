package app.camera.ui2

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import app.camera.ui.CaptureMode
import app.camera.ui.RecordState
import app.camera.ui3.CameraUiViewModel
import app.di.MiscUtils
import app.utils.updateMenuState
import ar.selfie.beauty.camera.R
import com.fenvaro.lib.cameracompat.preferences.PreferenceGroup

@Composable
fun recordingControls(
    recordingState: RecordState,
    onCameraSwitchClicked: () -> Unit = {},
    onCancelVideoClicked: () -> Unit = {},
    recordGroupValue: MutableState<ArrayList<Float>>
) {
    val viewModel: CameraUiViewModel = viewModel()
    val preferenceGroup: PreferenceGroup? by MiscUtils.observeAsState(viewModel.prefsGroupObservable)
    // This starts as false until videoRecordingObservable emits, and both icons take it as an
    // argument.
    val cameraTopMenuBaState: Boolean by MiscUtils.rememberLiveDataState(
        viewModel.videoRecordingObservable,
        initial = false
    )

    val startPreviewState = MiscUtils.rememberLiveDataState(
        viewModel.faceDetectionObservable, initial = false
    )
    val tintColor = Color(0xFF191919)

    // Nothing is drawn until the preference group is available
    preferenceGroup?.let {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .height(Dimens.topBarHeight)
                .padding(start = 15.dp, end = 15.dp)
                .animateContentSize()
        ) {
            val (cancelRef, centerRef, switchRef) = createRefs()

            // The cancel button exists only while recording is Paused or Revert. In other states
            // the switch button is the only child of the layout.
            if (recordingState == RecordState.Paused || recordingState == RecordState.Revert) {
                IconButton(
                    onClick = {
                        handleCancelVideoClick(viewModel, recordGroupValue, onCancelVideoClicked)
                    },
                    modifier = Modifier
                        .wrapContentSize()
                        .constrainAs(cancelRef) {
                            start.linkTo(parent.start)
                            centerVerticallyTo(parent)
                        }
                ) {
                    CameraCancelIcon(tintColor, cameraTopMenuBaState)
                }
            }

            IconButton(
                onClick = {
                    handleCameraSwitchClick(onCameraSwitchClicked, viewModel)
                },
                modifier = Modifier
                    .wrapContentSize()
                    .padding(start = 7.dp)
                    .constrainAs(switchRef) {
                        end.linkTo(parent.end)
                        centerVerticallyTo(parent)
                    },
                enabled = startPreviewState.value
            ) {
                CameraSwitchIcon(tintColor, cameraTopMenuBaState)
            }
        }
    }
}

@Composable
fun showSaveToast(uiViewModel: CameraUiViewModel) {
    val context = LocalContext.current
    val captureMode by MiscUtils.observeAsState(uiViewModel.captureModeObservable)
    // Any mode other than Video uses the image message, including a null mode before the first
    // value arrives.
    val message = when (captureMode) {
        CaptureMode.Video -> R.string.photos_microvideo_actionbar_beta_save_as_video_success_toast_text
        else -> R.string.fenvaro_save_image
    }
    // Both the toast and the countdown reset run each time this composable is composed.
    Toast.makeText(context, stringResource(id = message), Toast.LENGTH_SHORT).show()
    uiViewModel.setCountdownEnabled(false)
}

@Composable
fun clickMenu(modifier: Modifier, onClickMenuState: State<Boolean>, cameraUiVM: CameraUiViewModel) {
    val clickMenuType: String? by MiscUtils.observeAsState(cameraUiVM.filterNameObservable)
    // The menu state is seeded once from onClickMenuState. remember has no key, so later changes
    // to onClickMenuState do not reach it, and only this local state drives the menu from here on.
    val state = remember { mutableStateOf(onClickMenuState.value) }
    // This is remembered against the state so BackHandler keeps the same callback across
    // recompositions. Back then closes the menu through updateMenuState.
    val onDismiss = remember(state) { { updateMenuState(menuState = state) } }
    BackHandler(onBack = onDismiss)

    // This runs during composition, so night mode is forced off on every recomposition while the
    // menu is closed.
    if (!state.value) cameraUiVM.nightMode.value = false
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(top = 250.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = clickMenuType ?: "",
            modifier = Modifier.wrapContentSize(),
            color = Color.White,
            fontSize = 15.sp,
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = TextStyle(
                shadow = Shadow(color = Color(0x80191919), blurRadius = 0.2f)
            )
        )
    }
}
