/*
 * Builds the camera screen's overlay inside a caller's ConstraintLayout. The class holds the
 * layout scope, states and callbacks, and its composable invoke emits the layers on each run.
 * Every constraint block is remembered against the preview's reference, so the other layers are
 * placed relative to the preview. When a shot is requested, the timer preference decides between a
 * countdown and firing the flash, video and touch-shot callbacks at once, after which the request
 * flag is cleared.
 */
package app.camera.ui2

import android.view.TextureView
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayoutScope
import app.camera.prefs.WrapPreferenceDataStore
import app.camera.ui.CaptureMode
import app.camera.ui.RecordState
import app.camera.ui3.CameraUiViewModel

/**
 * The view finder's layers, laid out over the camera view: the preview, the guide grid, the
 * self-timer countdown, the focus box with its tap handling, and the exposure slider.
 */
class CameraOverlayContent(
  val scope: ConstraintLayoutScope,
  val scaledHeightDp: Dp,
  val isGuideLineShow: State<Boolean>?,
  val aspectRatio: Float,
  val cameraUiVM: CameraUiViewModel,
  val takePhotoShotModeState: MutableState<Boolean>,
  val prefsDataStore: WrapPreferenceDataStore?,
  val onCameraFlashModeStateClicked: (Boolean) -> Unit,
  val onTouchShotModeStateClicked: (Boolean) -> Unit,
  val onCameraVideoStateClicked: (Boolean) -> Unit,
  val focusState: FocusController,
  val onChangeExposureCompensation: (Int) -> Unit,
  val stListener: TextureView.SurfaceTextureListener,
  val bottomState: MenuTab,
  val onBottomStateChanged: (MenuTab) -> Unit,
  val isTouchShot: State<Boolean>?,
  val onStartVideoWithPremision: (() -> Unit) -> Unit,
  val onFocusSingleTap: (Offset, Boolean) -> Unit,
  val recordingStateDelegate: State<RecordState>,
) {
    /**
     * Runs with the stored scope as receiver, so constrainAs applies to that layout's children;
     * children emitted later draw over earlier ones.
     */
    @Composable
    operator fun invoke() = with(scope) {
                // Five fresh references, one per layer; the preview's reference is the key for
                // each remembered constraint block below.
                val (prevCaLayout, preGuideLineLayout,
                     preTakePhotoMode, preFocusViewRef, preExposureViewRef) = scope.createRefs()

        //CameraView
                // The TextureView is hosted here, and the listener receives its surface texture
                // events.
        AndroidView(
            factory = TextureViewFactory,
            modifier = Modifier
                .fillMaxWidth()
                .height(scaledHeightDp)
                .constrainAs(prevCaLayout, EmptyConstraintBlock),
            update = SurfaceTextureListenerSetter(stListener)
        )

        //guide preview layer
        // A null state counts as hidden.
                if (isGuideLineShow?.value == true) {
            // The constraint lambda is rebuilt only when the camera ref changed.
            val guideConstraints = remember(prevCaLayout) { ConstrainFirstEdgeToCameraView(prevCaLayout) }
            // With width-first matching, a ratio of 0.75 on a 1080 px wide layout gives a 1440 px
            // tall grid.
            viewFinderBar(
                Modifier
                    .aspectRatio(aspectRatio, false)
                    .fillMaxWidth()
                    .constrainAs(preGuideLineLayout, guideConstraints)
            )
        }
        // Read before the shot branch so the immediate path can tell whether video must also
        // start; Photo is assumed until the LiveData emits.
        val captureModeLiveData = cameraUiVM.captureModeObservable.observeAsState(CaptureMode.Photo)
        if (takePhotoShotModeState.value) {
                    // The timer is stored as a string: a null store or missing key yields 0, while
                    // a non-numeric value makes toInt throw.
                    val timerSelection =
                        (prefsDataStore?.getString("pref_camera_timer_key",
                        "0"
                    ) ?: "0").toInt()

                    // Any non-zero value, negatives included, goes to countdownShutter, which
                    // receives the same callbacks and the shot flag.
                    if(timerSelection!=0){
                val countDownConstraints = remember(prevCaLayout) { ConstrainSecondEdgeToCameraView(prevCaLayout) }
                countdownShutter(
                    Modifier
                        .aspectRatio(aspectRatio, false)
                        .fillMaxWidth()
                        .constrainAs(preTakePhotoMode, countDownConstraints),
                    timerSelection,    onCameraFlashModeStateClicked,takePhotoShotModeState,
                            cameraUiVM,
                            onTouchShotModeStateClicked,
                            onCameraVideoStateClicked)
                    }else{
                        // With no timer, the callbacks fire in this composition pass with true,
                        // the video one only in Video mode. The flag is then cleared so the next
                        // recomposition skips this branch instead of firing again.
                        onCameraFlashModeStateClicked.invoke(true)
                        if(captureModeLiveData.value == CaptureMode.Video){onCameraVideoStateClicked.invoke(true)}
                        onTouchShotModeStateClicked.invoke(true)
                        takePhotoShotModeState.value  =false
                    }
        }
        //聚焦布局
        val focusConstraints = remember(prevCaLayout) { ConstrainThirdEdgeToCameraView(prevCaLayout) }
        // Taps on the focus layer go through FocusTapHandler, which gets the bottom menu,
        // touch-shot and recording states.
        FocusUiAndBrightSliderView(
            Modifier
                .aspectRatio(aspectRatio, false)
                .fillMaxWidth()
                .fillMaxHeight()
                .constrainAs(preFocusViewRef, focusConstraints),
                    focusState,
                    FocusTapHandler(
                        bottomState,
                        onBottomStateChanged, isTouchShot,
                        onStartVideoWithPremision,
                        onFocusSingleTap, cameraUiVM, recordingStateDelegate
                    ))
        val exposureConstraints = remember(prevCaLayout) { ConstrainFourthEdgeToCameraView(prevCaLayout) }
        // Emitted last, so the exposure slider sits above the focus layer; its values go straight
        // to onChangeExposureCompensation.
        BrightSliderView(
            Modifier
                .aspectRatio(aspectRatio, false)
                .fillMaxWidth()
                .fillMaxHeight()
                .constrainAs(preExposureViewRef, exposureConstraints),
            onChangeExposureCompensation
        )
    }
}
