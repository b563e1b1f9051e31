/*
 * Builds the camera screen in Jetpack Compose as stacked layers: view finder, inter layer (bottom
 * panel), top menu, bottom bar and cover layer, all laid out with SubcomposeLayout. CameraContent
 * reads LiveData from CameraUiViewModel and LutViewModel, plus boolean preferences from the data
 * store. From these it derives status and navigation bar colors, the default LUT filter, timer
 * beeps and the preview height. It then passes local MutableState objects and callbacks down to
 * the layer composables. The layer composables write back through those callbacks and the shared
 * view model.
 */
package app.camera.ui2

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.TextureView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenvaro.camera.fa.data.Adorn
import com.fenvaro.camera.facear.FaceAr
import com.fenvaro.lib.cameracompat.MediaSaveViewModel
import com.fenvaro.photos.lutres.LutFilter
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import app.camera.ui.RecordState
import app.camera.ui.CaptureMode
import app.camera.prefs.WrapPreferenceDataStore
import app.camera.prefs.BooleanFlowMapper
import app.lut.db.LutViewModel
import app.camera.ui3.CameraUiViewModel
import app.theme2.ThemeColorPalette

/**
 * Delegates measuring and placing to CameraOverlayMeasurePolicy, giving it the layer slots, the
 * system bar insets, the view model and the MutableState that carries the bottom bar height.
 */
@Composable
fun CameraScreenWithDefaults(
    context: Context,
    bottomBarFitHeight: MutableState<Dp>,
    topMenuBar: @Composable () -> Unit = {},
    viewFinder: @Composable (width: Int, height: Int) -> Unit,
    interLayer: @Composable () -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
    coverlayer: @Composable () -> Unit = {}
) {
    // The fuller layout of the layers: the view finder is fitted between the status bar, the top
    // menu and the bottom area, and the offsets are published to the view model.
    ProvideWindowInsets {
        val insets = rememberInsetsPaddingValues(LocalWindowInsets.current.systemBars)
        // viewModel() resolves through the current ViewModelStoreOwner, so this is the same
        // instance other composables under that owner get.
        val cameraUiVM: CameraUiViewModel = viewModel()
        SubcomposeLayout(
            modifier = Modifier.background(Color.Black),
            measurePolicy = CameraOverlayMeasurePolicy(
                topMenuBar, bottomBar, interLayer, coverlayer, insets, context, cameraUiVM,
                viewFinder, bottomBarFitHeight
            )
        )
    }
}


/**
 * Lays out the layers with plain offsets and does not read bottomBarFitHeight.
 */
@Composable
fun CameraOverlay(
    context: Context,
    bottomBarFitHeight: MutableState<Dp>,
    topMenuBar: @Composable () -> Unit = {},
    viewFinder: @Composable (width: Int, height: Int) -> Unit,
    interLayer: @Composable () -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
    coverlayer: @Composable () -> Unit = {}
) {
    ProvideWindowInsets {
        // All four sides are applied, but only the top and bottom paddings are used below.
        val insets = rememberInsetsPaddingValues(
            insets = LocalWindowInsets.current.systemBars,
            applyStart = true,
            applyTop = true,
            applyEnd = true,
            applyBottom = true
        )
        val cameraUiVM: CameraUiViewModel = viewModel()

        // Stacks the camera layers: view finder, inter layer, top bar, bottom bar and cover layer.
        SubcomposeLayout(modifier = Modifier.background(Color.Black)) { constraints ->
            val layoutWidth = constraints.maxWidth
            val layoutHeight = constraints.maxHeight
            // Dropping the minimums lets each layer pick its own size instead of being stretched
            // to the full layout.
            val looseConstraints = constraints.copy(minWidth = 0, minHeight = 0)

            layout(layoutWidth, layoutHeight) {
                val topInset = insets.calculateTopPadding().roundToPx()
                val bottomInset = insets.calculateBottomPadding().roundToPx()

                // The view finder gets the whole layout size so it can compute its own preview
                // height from it.
                val viewFinderPlaceables = subcompose("viewFinder") { viewFinder(layoutWidth, layoutHeight) }
                    .map { it.measure(looseConstraints) }
                val interLayerPlaceables = subcompose("interLayer", interLayer)
                    .map { it.measure(looseConstraints) }
                val topBarPlaceables = subcompose("topMenuBar", topMenuBar)
                    .map { it.measure(looseConstraints) }
                val bottomBarPlaceables = subcompose("bottomBar", bottomBar)
                    .map { it.measure(looseConstraints) }
                // The tallest bottom bar child decides where the bar starts; with no children it
                // is 0, and the bar sits on the bottom inset.
                val bottomBarHeight = bottomBarPlaceables.maxOfOrNull { it.height } ?: 0
                // Unlike the other layers, the cover layer is measured with the incoming
                // constraints, so any minimum size from the parent still applies to it.
                val coverPlaceables = subcompose("coverlayer", coverlayer)
                    .map { it.measure(constraints) }

                // Placement order sets the drawing order, so each later layer draws over the
                // earlier ones, and the cover layer is on top.
                viewFinderPlaceables.forEach { it.place(0, topInset) }
                interLayerPlaceables.forEach { it.place(0, topInset) }
                topBarPlaceables.forEach { it.place(0, topInset) }
                // Anchors the bar above the navigation inset, for example 2400 - 48 - 300 = 2052
                // for a 2400 px layout, a 48 px inset and a 300 px bar.
                bottomBarPlaceables.forEach { it.place(0, layoutHeight - bottomInset - bottomBarHeight) }
                coverPlaceables.forEach { it.place(0, 0) }
            }
        }
    }
}


/**
 * Wires the camera view models, preferences and callbacks into CameraScreenWithDefaults, then adds
 * the system bar colors, the flash shutter overlay and the face resource dialog.
 */
@SuppressLint("RememberReturnType")
@Composable
fun CameraContent(
    stListener: TextureView.SurfaceTextureListener,
    mediaViewModel: MediaSaveViewModel,
    cameraUiVM : CameraUiViewModel,
    lutViewModel: LutViewModel,
    prefsDataStore: WrapPreferenceDataStore?,
    focusState: FocusController,
    onFocusSingleTap: (Offset, Boolean) -> Unit,
    onShutterClicked: () -> Unit = {},
    onThumbnailClicked: (uri: Uri?) -> Unit = {},
    onCameraSwitchClicked: () -> Unit = {},
    onAdornClicked: (Adorn?) -> Unit = {},
    onLutFilterClicked: (LutFilter?) -> Unit = {},
    onSideValueOfSelectLutFilterClicked: (Float) -> Unit = {},
    onSettingsClicked: () -> Unit = { },
    onLongShotPressed: () -> Unit = {},
    onLongShotUp: () -> Unit = {},
    onVideoClicked: () -> Unit = {},
    onCancelVideoClicked: () -> Unit = {},
    onChangeExposureCompensation: (exposureCompensation: Int) -> Unit = {},
    onStartVideoWithPremision: (function: () -> Unit) -> Unit,

    ) {

    val systemUiController = rememberSystemUiController()

    // Each observeAsState default is what the screen uses until the LiveData has a value.
    val startRadio          by cameraUiVM.startRadio.observeAsState(false)
    val changePreviewState  by cameraUiVM.changePreview.observeAsState(false)
    val soundPool           by cameraUiVM.soundPool.observeAsState()
    val finalBeepSoundId    by cameraUiVM.finalBeepSoundId.observeAsState(0)
    val beepSoundId         by cameraUiVM.beepSoundId.observeAsState(0)
    val bottomVisibleState  by cameraUiVM.bottomVisibleState.observeAsState(BottomBarState.Main)
    val showNavigationScrim by cameraUiVM.showNavigationScrim.observeAsState(false)

    // Keyed on nothing, so this holds only the first startRadio value; later emissions do not
    // update it.
    val startRadioState = remember { mutableStateOf(startRadio) }

    val startRadioStatusColor = when (startRadioState.value) {
        true -> ThemeColorPalette.background
        false -> Color.Transparent
    }
    val startRadioColor = when (startRadioState.value) {
        true -> ThemeColorPalette.background
        // The navigation bar gets the scrim only when a bottom panel other than Main is open and
        // the view model asks for the scrim.
        false -> if (bottomVisibleState != BottomBarState.Main && showNavigationScrim) {
            Color(0x99000000)
        } else {
            Color.Transparent
        }
    }

    // These ignore the color they are given and return the precomputed one, so any light-content
    // adjustment by the system UI controller still yields the same color.
    val BlackScrimmed: (Color) -> Color = { startRadioColor }
    val BlackScrimmedStatus: (Color) -> Color = { startRadioStatusColor }

    // Runs after every successful recomposition, so the bars follow the current panel state.
    SideEffect {
        if (bottomVisibleState != BottomBarState.Main) {
            systemUiController.setStatusBarColor(
                color = startRadioStatusColor,
                darkIcons = true,
                transformColorForLightContent = BlackScrimmedStatus
            )
        } else {
            // With the Main panel, both bars get the status color first; the navigation bar call
            // below then replaces the navigation bar color, so the two calls must stay in this
            // order.
            systemUiController.setSystemBarsColor(color = startRadioStatusColor, darkIcons = true)
        }
        systemUiController.setNavigationBarColor(
            color = startRadioColor,
            darkIcons = true,
            navigationBarContrastEnforced = false,
            transformColorForLightContent = BlackScrimmed
        )
    }

    // Select the default LUT filter by its id
    if (!lutViewModel.lutFilterGroups.isNullOrEmpty()) {
        // Runs on every recomposition and scans all groups; if several filters carry the id, the
        // last match is the one kept.
        for (group in lutViewModel.lutFilterGroups) {
            val children = group.children
            if (!children.isNullOrEmpty()) {
                for (filter in children) {
                    if (filter.id == 65285) {
                        lutViewModel.defaultLutFilter.value = filter
                    }
                }
            }
        }
    }

    val defaultLutFilter by lutViewModel.defaultLutFilter.observeAsState()
    // Keyed remember is used as a side effect: the view model gets the filter once per distinct
    // default filter, including null.
    remember(defaultLutFilter) {
        cameraUiVM.setLutFilter(defaultLutFilter)
    }

    // Kept locally and copied into the view model on every recomposition, so the view model
    // mirrors the current panel.
    val (bottomState, onBottomStateChanged) = remember { mutableStateOf(BottomBarState.Main) }
    val bottomBarHeight = remember { mutableStateOf(CameraDimens.bottomBarHeight) }
    cameraUiVM.bottomState.value = bottomState
    val recordingState = cameraUiVM.captureStateObservable.observeAsState(RecordState.Idle)

    // Without a data store these flows and their collected states are null, so receivers must
    // handle null.
    val guideLineFlow = if (prefsDataStore == null) {
        null
    } else {
        BooleanFlowMapper(prefsDataStore.dataStore.data, "pref_camera_guide_line_key", false)
    }
    val isGuideLineShow = guideLineFlow?.collectAsState(false)
    val touchShotFlow = if (prefsDataStore == null) {
        null
    } else {
        BooleanFlowMapper(prefsDataStore.dataStore.data, "pref_touch_shot_key", false)
    }
    val isTouchShot = touchShotFlow?.collectAsState(false)

    val takePhotoShotMode by cameraUiVM.takePhotoShotMode.observeAsState(false)
    // Reset from the view model whenever its value changes, but the bottom bar can override it
    // locally in between.
    val takePhotoShotModeState = remember(takePhotoShotMode) { mutableStateOf(takePhotoShotMode) }
    val onTakePhotoShotModeStateClicked: (Boolean) -> Unit = { takePhotoShotModeState.value = it }
    val cameraFlashModeState = remember { mutableStateOf(false) }
    val onCameraFlashModeStateClicked: (Boolean) -> Unit = { cameraFlashModeState.value = it }
    // The argument is ignored; the view model always receives true.
    val onCameraVideoStateClicked: (Boolean) -> Unit = { cameraUiVM.setVideoState(true) }
    val touchShotState = remember { mutableStateOf(false) }
    val startTouchShotState = remember { mutableStateOf(false) }
    val onTouchShotModeStateClicked: (Boolean) -> Unit = { startTouchShotState.value = it }
    val touchShotOffsetState = remember { mutableStateOf(Offset.Zero) }
    val isTouchShotState = remember { mutableStateOf(false) }
    // Offset and active flag are non-null asserted, so passing null for either throws a
    // NullPointerException.
    val onTouchShotChanged: (Boolean, Offset?, Boolean?) -> Unit = { touchShot, offset, touchShotActive ->
        touchShotState.value = touchShot
        touchShotOffsetState.value = offset!!
        isTouchShotState.value = touchShotActive!!
    }

    // Timer beeps: a final beep on the last second, a short beep on the two before it
    val isTimerSoundOn = prefsDataStore?.getBoolean("pref_camera_timer_sound_key", false) ?: false
    val countDownTime by cameraUiVM.countDownTime.observeAsState(0)
    // Runs when countDownTime changes, so a countdown of 5,4,3,2,1 plays short beeps at 3 and 2
    // and the final beep at 1; 0 and values above 3 stay silent.
    remember(countDownTime) {
        if (isTimerSoundOn && countDownTime != 0) {
            if (countDownTime == 1) {
                // Skipped without a sound pool; volume 1 on both channels, no loop, normal rate.
                soundPool?.play(finalBeepSoundId, 1f, 1f, 0, 0, 1f)
            } else if (countDownTime <= 3) {
                soundPool?.play(beepSoundId, 1f, 1f, 0, 0, 1f)
            }
        }
    }

    val ratio = cameraUiVM.ratio.observeAsState()
    val ratioHolder = remember { mutableStateOf(false) }
    // The width-to-height ratio of the selected ratio point, for example 4 / 3 ≈ 1.33; it is 1
    // until a ratio is known.
    val aspectRatio: Float = ratio.value.let { if (it == null) 1f else it.point.x.toFloat() / it.point.y }

    // Reset to true each time the ratio changes.
    val guideShown = remember(ratio.value) { mutableStateOf(true) }
    val recordGroupValue = remember { mutableStateOf(ArrayList<Float>()) }

    CameraScreenWithDefaults(
        context = LocalContext.current,
        bottomBarFitHeight = bottomBarHeight,
        topMenuBar = if (recordingState.value != RecordState.Idle) {
            {
                // While a recording is not Idle, the recording controls replace the settings menu
                // in the top bar.
                recordingControls(recordingState.value, onCameraSwitchClicked, onCancelVideoClicked, recordGroupValue)
            }
        } else {
            {
                CameraSettingsMenu(onCameraSwitchClicked, onSettingsClicked)
            }
        },
        viewFinder = { width, height ->
            val ratioWidth = ratio.value?.let { it.point.x.toFloat() } ?: 1f
            val ratioHeight = ratio.value?.let { it.point.y.toFloat() } ?: 1f
            val previewHeight = (ratioHeight * (if (width > height) height / ratioHeight else width / ratioWidth)).toInt()
            val viewFinderHeight = with(LocalDensity.current) { previewHeight.toDp() }

            ConstraintLayout {
                // CameraOverlayContent returns a composable lambda, which is invoked at once
                // inside the ConstraintLayout scope.
                CameraOverlayContent(
                    this,
                    viewFinderHeight,
                    isGuideLineShow,
                    aspectRatio,
                    cameraUiVM,
                    takePhotoShotModeState,
                    prefsDataStore,
                    onCameraFlashModeStateClicked,
                    onTouchShotModeStateClicked,
                    onCameraVideoStateClicked,
                    focusState,
                    onChangeExposureCompensation,
                    stListener,
                    bottomState,
                    onBottomStateChanged,
                    isTouchShot,
                    onStartVideoWithPremision,
                    onFocusSingleTap,
                    recordingState
                )()
            }
        },
        interLayer = {
            CameraBottomPanel(
                bottomState,
                onBottomStateChanged,
                onAdornClicked,
                onLutFilterClicked,
                onSideValueOfSelectLutFilterClicked,
                lutViewModel,
                cameraUiVM,
                changePreviewState,
                prefsDataStore,
                touchShotState,
                touchShotOffsetState,
                isTouchShotState,
                onFocusSingleTap,
                startRadioState.value
            )
        },
        bottomBar = {
            BottomBar(
                bottomBarHeight.value,
                bottomState,
                onBottomStateChanged,
                mediaViewModel,
                onTakePhotoShotModeStateClicked,
                onLongShotPressed,
                onLongShotUp,
                onThumbnailClicked,
                onVideoClicked,
                prefsDataStore,
                onCancelVideoClicked,
                recordGroupValue,
                onStartVideoWithPremision
            )
        },
        coverlayer = {
            updateRadioState(cameraUiVM, startRadioState.value, changePreviewState)
        }
    )

    // Until the view model emits, flash mode is 1 and capture mode is Photo.
    val flashMode by cameraUiVM.flashMode.observeAsState(1)
    val captureMode by cameraUiVM.captureMode.observeAsState(CaptureMode.Photo)
    // The shutter control is shown only while the flag set through onCameraFlashModeStateClicked
    // is true.
    if (cameraFlashModeState.value) {
        shutterControl(
            Modifier.fillMaxWidth(),
            prefsDataStore,
            cameraFlashModeState,
            onShutterClicked,
            flashMode,
            captureMode
        )
    }

    // Blocks the screen until the face AR resources are ready
    val isFaceResourceReady by FaceAr.getInstance().frameProcessor.enabled
    if (!isFaceResourceReady) {
        // The empty dismiss handler keeps back and outside taps from closing the dialog; it goes
        // away only once the state becomes true.
        Dialog(onDismissRequest = {}) {
            CircularProgressIndicator()
        }
    }
}
