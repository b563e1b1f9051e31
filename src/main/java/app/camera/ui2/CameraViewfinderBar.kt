/*
 * Builds the camera screen's Compose overlays: an exposure slider, the bottom tab panels,
 * recording controls, popups for icon preferences, a thirds grid and short-lived filter and menu
 * titles. Most pieces read LiveData from a CameraUiViewModel through observeAsState, so values
 * posted there recompose them. Several pieces write back to that view model (zoomLevel, torch,
 * countdown, videoRecording, nightMode, enabledFlag), either during composition or from input
 * callbacks. Short-lived views share one pattern: a remembered Boolean starts true, is passed to
 * delayedStateReset, and the view reacts once it reads false. CameraBottomPanel decides, from the
 * selected MenuTab and the view model's flags, which panels and overlays are composed.
 */
package app.camera.ui2

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.consumeAllChanges
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.camera.ui3.CameraUiViewModel
import ar.selfie.beauty.camera.R
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.constraintlayout.compose.ConstraintLayout
import app.camera.prefs.WrapPreferenceDataStore
import app.camera.ui.CaptureMode
import app.lut.db.LutViewModel
import com.fenvaro.camera.fa.data.Adorn
import com.fenvaro.photos.lutres.LutFilter
import com.google.accompanist.insets.systemBarsPadding
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import app.camera.ui.RecordState
import com.fenvaro.lib.cameracompat.preferences.PreferenceGroup
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.center
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import app.theme2.ContentPadding
import com.fenvaro.camera.fa.prefs.PopupIconsPreference
import com.fenvaro.camera.fa.prefs.TorchPreference
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.text.intl.Locale
import com.fenvaro.photos.lutres.LutFilterGroup
import app.util.delayedStateReset
import androidx.compose.ui.text.capitalize

/**
 * 显示自动消失的组件，duration 控制显示时间
 */
@Composable
fun showAutoDismiss(state: MutableState<Boolean>, duration: MutableState<Long>) {
    // The effect is keyed only on state.value, so it is cancelled and relaunched each time the
    // flag flips. A false value starts nothing, and changing duration while the flag stays true
    // does not restart the running call.
    LaunchedEffect(state.value) {
        if (state.value) delayedStateReset(duration.value, state = state)
    }
}


/* 滑动进度条停止时间 */
private const val SEEK_BAR_TIMEOUT_MILLIS: Long = 2000

/**
 * Vertical exposure slider: a brightness icon between two gray lines, moved by vertical drags. The
 * drag offset is stored in uiViewModel.zoomLevel in pixels, clamped to plus or minus the slider
 * height. Each composition maps that offset to an exposure step and reports it through
 * onChangeExposureCompensation. The slider is composed only while a finger is down or the
 * exposureCompensation flag is set, and never while levelEnabledObservable is true.
 */
@SuppressLint("RememberReturnType")
@Composable
fun BrightSliderView(
    modifier: Modifier = Modifier,
    onChangeExposureCompensation: (Int) -> Unit = {}
) {

    val uiViewModel: CameraUiViewModel = viewModel()
    // zoomLevel serves here as the slider's pixel offset, 0 by default; the drag handler writes it
    // and the drawing below reads it back.
    val zoomLevel: State<Float> = uiViewModel.zoomLevel.observeAsState(0f)
    val levelEnabledObservable = uiViewModel.levelEnabledObservable.observeAsState(false)
    val exposureCompensationIndex = uiViewModel.exposureCompensation.observeAsState(false)

    // 进度条显示状态
    val isSeekBarVisible by remember(exposureCompensationIndex.value) {
        // Keyed on the observed flag, so each new emission resets the remembered value to match
        // it.
        mutableStateOf(exposureCompensationIndex.value)
    }
    // 手指是否按下状态
    val holdDrageState = remember { mutableStateOf(false) }

    // All state remembered inside this branch lives only while the branch is composed; when it
    // leaves and comes back, the timer flag starts true again.
    if ((holdDrageState.value || isSeekBarVisible) && !levelEnabledObservable.value) {
        val state = remember { mutableStateOf(true) }
        val timerMillis = remember { mutableStateOf(SEEK_BAR_TIMEOUT_MILLIS) }
        // Once state becomes false, the check below calls setSelectedIndex(false) on every
        // recomposition for as long as it stays false.
        showAutoDismiss(state, timerMillis)
        if (!state.value)
            uiViewModel.setSelectedIndex(false)

        var offset by remember { mutableStateOf(Offset.Zero) }
        var maxOffset = Offset.Zero
        // Starts from the stored offset; the drag handler adds each vertical delta to it.
        var initSlide = zoomLevel.value
        val lineWidth = 2.dp
        // The step count defaults to 0 before it emits, which makes stepHeight equal to the full
        // slider height.
        val exposureStepCount = uiViewModel.exposureStepCount.observeAsState(0)
        var totalSlideMoveHeight = 0f
        // Converts in one density scope: the slider height to pixels for the drag clamp, and the
        // stored pixel offset to dp for the line heights.
        val brightOffset = with(LocalDensity.current) {
            totalSlideMoveHeight = BrightSliderHeight.toPx()
            zoomLevel.value.toDp()
        }
        val cornerRadius = 0.dp
        // Pixel height of one exposure step along the slider
        val stepHeight = totalSlideMoveHeight / (exposureStepCount.value + 1)
        // toInt truncates toward zero, and the sign is flipped so dragging down gives a negative
        // index. With 300 px of travel and 5 steps, stepHeight is 300 / 6 = 50 px. An offset of
        // 120 px gives -(2.4).toInt() = -2, and -120 px gives 2.
        val exposureIndex = -(zoomLevel.value / stepHeight).toInt()
        // Remember keyed on the index runs the callback during composition on first entry and
        // again only when the index changes, so recompositions at the same step do not repeat it.
        remember(exposureIndex) {
            onChangeExposureCompensation.invoke(exposureIndex)
        }

        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // pointerInput(Unit) is never restarted, so the handler keeps the variables of the
            // composition that installed it. Its initSlide and totalSlideMoveHeight go on
            // accumulating and clamping across drags instead of being reread from zoomLevel.
            Column(
                modifier = Modifier
                    .width(50.dp)
                    .pointerInput(Unit) {
                        // onDrag marks the finger as down and writes the clamped running offset to
                        // zoomLevel. onDragEnd clears the hold, sets the timer flag back to true
                        // and calls setSelectedIndex(true). onDragCancel only clears the hold.
                        detectDragGestures(
                            onDragEnd = {
                                holdDrageState.value = false
                                state.value = true
                                uiViewModel.setSelectedIndex(true)
                            },
                            onDragCancel = {
                                holdDrageState.value = false
                            },
                            onDrag = { change, dragAmount ->
                                change.consumeAllChanges()
                                holdDrageState.value = true
                                offset += dragAmount
                                maxOffset = offset
                                initSlide = (initSlide + dragAmount.y)
                                    .coerceIn(-totalSlideMoveHeight, totalSlideMoveHeight)
                                uiViewModel.zoomLevel.value = initSlide
                            }
                        )
                    }
            ) {
                val borderWidth = 0.05.dp
                // The two line heights always sum to twice the slider height minus two line
                // widths, so the icon moves while the total stays fixed: a positive offset
                // lengthens the top line and shortens the bottom one by the same amount.
                Spacer(
                    modifier = Modifier
                        .height(BrightSliderHeight + brightOffset - lineWidth)
                        .width(lineWidth)
                        .background(Color.Gray)
                        .border(borderWidth, Color(0x20000000), RoundedCornerShape(cornerRadius))
                )
                Image(
                    painter = painterResource(R.mipmap.home_ic_brightness),
                    contentDescription = "test",
                    modifier = Modifier.size(BrightIconSize)
                )
                Spacer(
                    modifier = Modifier
                        .height(BrightSliderHeight - brightOffset - lineWidth)
                        .width(lineWidth)
                        .background(Color.Gray)
                        .border(borderWidth, Color(0x20000000), RoundedCornerShape(cornerRadius))
                )
            }
        }
    }

}


/**
 * With changState true, only the focus indicator is shown. Otherwise a remembered flag starts true
 * and ShowChangeStateIndicator is shown and handed that flag. Once the flag is false and
 * startRadioState is true, each composition sets videoRecording to true and disables the
 * countdown.
 */
@Composable
fun updateRadioState(uiViewModel: CameraUiViewModel, startRadioState: Boolean, changState: Boolean) {
    var isVideoRecording by remember { mutableStateOf(false) }
    if (changState) {
        ShowFocusIndicator(Modifier.fillMaxSize())
    } else {
        // Remembered inside the else branch, so switching changState to true and back recreates it
        // as true, and the indicator shows again.
        val startState = remember { mutableStateOf(true) }
        if (startState.value) {
            isVideoRecording = true
            ShowChangeStateIndicator(Modifier.fillMaxSize(), startState)
        } else if (startRadioState) {
            // These writes happen during composition rather than in an effect, so they repeat on
            // every recomposition that reaches this branch.
            uiViewModel.videoRecording.value = true
            uiViewModel.setCountdownEnabled(false)
        }
        isVideoRecording = false
    }
}

/**
 * Stacks the bottom UI in a ConstraintLayout. Transient overlays come first, each gated on a view
 * model flag; then come the tab bar and the panel for the selected MenuTab, each sliding in with
 * expandVertically. Since bottomState holds a single tab, at most one of the tab bar and the
 * Adorn, Finder and Beauty panels is visible at a time.
 */
@Composable
fun CameraBottomPanel(
    bottomState: MenuTab = MenuTab.Main,
    onBottomStateChanged: (MenuTab) -> Unit = { },
    onAdornClicked: (Adorn?) -> Unit = { },
    onLutFilterClicked: (LutFilter?) -> Unit = { },
    onSideValueOfSelectLutFilterClicked: (Float) -> Unit = { },
    lutViewModel: LutViewModel,
    uiViewModel: CameraUiViewModel,
    changState: Boolean,
    prefsDataStore: WrapPreferenceDataStore?,
    touchShotState: MutableState<Boolean>,
    touchShotOffsetState: MutableState<Offset>,
    isTouchShotState: MutableState<Boolean>,
    onFocusSingleTap: (Offset, Boolean) -> Unit,
    startRadioState: Boolean,
) {
    // Which bottom panel is shown follows the selected tab
    val adornVisible = when (bottomState) {
        MenuTab.Adorn -> true
        else -> false
    }
    val mainVisible = when (bottomState) {
        MenuTab.Main -> true
        else -> false
    }
    val finderVisible = when (bottomState) {
        MenuTab.Finder -> true
        else -> false
    }
    // Recreated when the tab changes, and its three flags are overwritten on every composition, so
    // they always mirror bottomState.
    val visibleState = remember(bottomState) {
        BottomPanelVisibleState(adornVisible, mainVisible, finderVisible)
    }
    visibleState.adornVisible.value = adornVisible
    visibleState.mainVisible.value = mainVisible
    visibleState.finderVisible.value = finderVisible

    // Defaults used before the LiveData emits are camera id 1 and photo mode; both are passed to
    // the touch-shot overlay.
    val cameraId by uiViewModel.cameraId.observeAsState(1)
    val shutter by uiViewModel.captureMode.observeAsState(CaptureMode.Photo)

    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .systemBarsPadding()
    ) {
        // Each overlay is composed only while its flag is true, so clearing a flag removes the
        // overlay together with its remembered state.
        if (touchShotState.value) {
            touchShotFocus(
                Modifier.fillMaxWidth(),
                prefsDataStore,
                touchShotState,
                touchShotOffsetState,
                isTouchShotState,
                onFocusSingleTap,
                cameraId,
                shutter
            )
        }
        val filterChangeState = uiViewModel.filterChangeState.observeAsState(false)
        if (filterChangeState.value) {
            filterTitleView(Modifier.fillMaxSize(), filterChangeState, lutViewModel, uiViewModel)
        }
        val clickMenuState = uiViewModel.clickMenuState.observeAsState(false)
        if (clickMenuState.value) {
            clickMenu(Modifier.fillMaxSize(), clickMenuState, uiViewModel)
        }
        val overlayPanelState = uiViewModel.overlayPanelState.observeAsState(false)
        if (overlayPanelState.value) {
            // showSaveToast fires its toast when it enters composition, so overlayPanelState has
            // to turn false and then true again for another toast.
            showSaveToast(uiViewModel)
        }

        // panelRef is shared by the three tab panels, which exclude each other by tab; all four
        // animated blocks are pinned to the parent's bottom.
        val (mainRef, panelRef) = createRefs()
        AnimatedVisibility(
            visible = visibleState.mainVisible.value,
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(mainRef) {
                    bottom.linkTo(parent.bottom)
                },
            enter = expandVertically(),
        ) {
            BottomTabBar(bottomState, onBottomStateChanged)
        }
        AnimatedVisibility(
            visible = visibleState.adornVisible.value,
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(panelRef) {
                    bottom.linkTo(parent.bottom)
                },
            enter = expandVertically(),
        ) {
            AdornPanel(bottomState, onBottomStateChanged, onAdornClicked)
        }
        AnimatedVisibility(
            visible = visibleState.finderVisible.value,
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(panelRef) {
                    bottom.linkTo(parent.bottom)
                },
            enter = expandVertically(),
        ) {
            FilterTabPanel(
                lutViewModel,
                uiViewModel,
                onBottomStateChanged,
                onLutFilterClicked,
                onSideValueOfSelectLutFilterClicked
            )
        }
        // The beauty panel takes the same place while the Beauty tab is open.
        AnimatedVisibility(
            visible = bottomState == MenuTab.Beauty,
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(panelRef) {
                    bottom.linkTo(parent.bottom)
                },
            enter = expandVertically(),
        ) {
            BeautyPanel(onBottomStateChanged)
        }
    }
}

/**
 * Top bar during recording: a cancel button at the start, shown only when paused or reverted, and
 * a camera-switch button at the end. The switch button is enabled only while
 * faceDetectionObservable is true, which it is not before that LiveData emits. RecordCancelAction
 * and CameraSwitchClickAction each return a function that the click handler invokes at once, and
 * the icon helpers return content that is invoked in place.
 */
@Composable
fun recordingControls(
    recordingState: RecordState,
    onCameraSwitchClicked: () -> Unit = {},
    onCancelVideoClicked: () -> Unit = {},
    recordGroupValue: MutableState<ArrayList<Float>>
) {
    val viewModel: CameraUiViewModel = viewModel()
    val preferenceGroup: PreferenceGroup? by viewModel.prefsGroupObservable.observeAsState()
    val cameraTopMenuBaState = viewModel.videoRecordingObservable.observeAsState(initial = false)

    val startPreviewState = viewModel.faceDetectionObservable.observeAsState(initial = false)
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

            if (recordingState == RecordState.Paused || recordingState == RecordState.Revert) {
                IconButton(
                    onClick = {
                        RecordCancelAction(viewModel, recordGroupValue, onCancelVideoClicked)()
                    },
                    modifier = Modifier
                        .wrapContentSize()
                        .constrainAs(cancelRef) {
                            start.linkTo(parent.start)
                            centerVerticallyTo(parent)
                        }
                ) {
                    CameraCancelIcon(tintColor, cameraTopMenuBaState)()
                }
            }

            IconButton(
                onClick = {
                    CameraSwitchClickAction(onCameraSwitchClicked, viewModel)()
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
                CameraSwitchCameraIcon(tintColor, cameraTopMenuBaState)()
            }
        }
    }
}

/**
 * Shows a save confirmation toast and disables the countdown. Video capture mode picks the video
 * message; any other mode, including no value yet, picks the image message.
 */
@Composable
fun showSaveToast(uiViewModel: CameraUiViewModel) {
    val context = LocalContext.current
    val captureMode by uiViewModel.captureModeObservable.observeAsState()
    val message = when (captureMode) {
        CaptureMode.Video -> R.string.photos_microvideo_actionbar_beta_save_as_video_success_toast_text
        else -> R.string.fenvaro_save_image
    }
    // Both the toast and the countdown reset run once each time this composable enters composition.
    val text = stringResource(id = message)
    // The text is resolved during composition because stringResource is composable and cannot be
    // called inside the effect's coroutine.
    LaunchedEffect(Unit) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        uiViewModel.setCountdownEnabled(false)
    }
}

@Composable
fun clickMenu(modifier: Modifier, onClickMenuState: State<Boolean>, cameraUiVM: CameraUiViewModel) {
    val clickMenuType: String? by cameraUiVM.filterNameObservable.observeAsState()
    val state = remember { mutableStateOf(onClickMenuState.value) }
    // Keyed on the state object, which never changes, so one lambda is kept across compositions.
    val onDismiss = remember(state) { { delayedStateReset(state = state) } }
    // While this composable is in composition, it takes back presses from the activity's
    // dispatcher.
    BackHandler(onBack = onDismiss)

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

/**
 * While isPopupShow is true, shows a popup row with one button per icon of the preference. Picking
 * an icon sets the preference's value index, and for a TorchPreference it also sends the active
 * state to the view model. Picking, a back press and a dismiss request all close the popup; the
 * latter two also turn the torch off.
 */
@Composable
fun showPopupIcons(
    preference: PopupIconsPreference,
    isPopupShow: MutableState<Boolean>
) {
    // Returning before any other call means neither the back handler nor the popup is composed
    // while hidden.
    if (!isPopupShow.value) return

    // checkNotNull throws IllegalStateException with this message when no owner is provided, so
    // the view model lookup below always receives an owner.
    val viewModelStoreOwner =
        checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
    val cameraUiVM = viewModel<CameraUiViewModel>(viewModelStoreOwner)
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
            // Example: a 1080 px wide window and a 400 px wide popup give x = 540 - 200 = 340. y
            // is the anchor's bottom edge plus 36 px, and layout direction is ignored.
            return IntOffset(
                (windowSize.center.x - popupSize.center.x), contentOffset.bottom + 36
            )
        }
    }

    // focusable lets the popup take input focus instead of leaving it with the screen underneath.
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
                // The index is the icon's position in iconResIds and goes straight to
                // setValueIndex, so each icon selects the value at the same position.
                preference.iconResIds.forEachIndexed { index, iconResId ->
                    IconButton(
                        onClick = {
                            preference.setValueIndex(index)
                            if (preference is TorchPreference) {
                                // Both calls read isActive after setValueIndex has applied the new
                                // index.
                                cameraUiVM.setTorchEnabled(preference.isActive())
                                cameraUiVM.saveOrCloseFlashLight(preference.isActive())
                            }
                            isPopupShow.value = false
                        },
                        modifier = Modifier.size(66.dp)
                    ) {
                        PopupIconItemContent(iconResId, preference, index)()
                    }
                }
            }
        }
    }
}

/**
 * Draws a white rule-of-thirds grid: two horizontal and two vertical lines at one and two thirds
 * of the canvas. A 900 x 1200 canvas gets vertical lines near x = 300 and 600 and horizontal lines
 * near y = 400 and 800.
 */
@Composable
fun viewFinderBar(modifier : Modifier){
    Canvas(modifier=modifier){
        //第一条横线
        drawLine(Color.White,Offset(0f,size.height*0.33333f),Offset(size.width,size.height*0.33333f))
        //第二条横线
        drawLine(Color.White,Offset(0f,size.height*0.66667f),Offset(size.width,size.height*0.66667f))
        //第一条竖线
        drawLine(Color.White,Offset(size.width*0.33333f,0f),Offset(size.width*0.33333f,size.height))
        //第二条竖线
        drawLine(Color.White,Offset(size.width*0.66667f,0f),Offset(size.width*0.66667f,size.height))
    }
}

/**
 * Shows the selected filter's group title and name, centered at a top padding taken from the
 * bottom bar height. Nothing is drawn until a filter is observed and a group has been assigned.
 * When the selected filter changes, any previously found group stays shown until the effect
 * replaces it.
 */
@Composable
fun filterTitleView(
    modifier: Modifier,
    filterChangeState: State<Boolean>,
    lutViewModel: LutViewModel,
    cameraUiVM: CameraUiViewModel
) {
    val filterGroups by lutViewModel.lutGroups.observeAsState()
    // A height in pixels, 0 until it is emitted; it is converted to dp further down.
    val bottomBarHeight = cameraUiVM.bottomBarHeight.observeAsState(0)
    val lutFilterObservable = cameraUiVM.lutFilterObservable
    val lutFilter by lutFilterObservable.observeAsState()
    var filterGroup: LutFilterGroup? by remember { mutableStateOf(null) }

    val selectedFilter: LutFilter = when (val lut = lutFilter) {
        // Returning here also skips the LaunchedEffect, so no group lookup runs while no filter is
        // selected.
        null -> return
        else -> lut
    }
    // Find the group that the selected filter belongs to
    LaunchedEffect(selectedFilter) {
        // This reruns only when the selected filter changes, not when filterGroups arrives later.
        // If the groups are still null, filterGroup keeps its previous value. If several groups
        // share the id, the last match wins.
        filterGroups?.forEachIndexed { _, group ->
            if (group.id == lutFilter!!.groupId) {
                filterGroup = group
            }
        }
    }

    // Nothing is drawn until a group has been assigned; the assignment inside the effect triggers
    // the recomposition that draws it.
    when (filterGroup) {
        null -> return
        else -> {
        }
    }

    run {

        // capitalize with Locale.current upper-cases only the first character, by the current
        // locale's rules; a missing group title yields an empty string.
        val filterTitle = filterGroup?.title?.let {
            it.capitalize(Locale.current)
        } ?: ""

        val filterName = lutFilter!!.titleDefault

        // Copied once from filterChangeState, so later changes to that flag do not update this
        // copy.
        val shouldRerun: MutableState<Boolean> = remember {
            mutableStateOf(filterChangeState.value)
        }
        val onFilter: () -> Unit = remember(shouldRerun) {
            {
                delayedStateReset(state = shouldRerun)
            }
        }
        // SideEffect runs after every successful composition, so onFilter, and with it
        // delayedStateReset on shouldRerun, is called again on each recomposition.
        SideEffect(onFilter)

        // While the copy is false, each composition writes false to enabledFlag.
        if (!shouldRerun.value) {
            cameraUiVM.enabledFlag.value = false
        }
        val bottomBarHeightDp = LocalDensity.current.run { bottomBarHeight.value.toDp() }
        // Example: a 240 px bottom bar at density 3 is 80 dp, which is used as top padding if it
        // exceeds titleMinTopPadding. With no bar height yet (0), the minimum applies.
        val inputDpHeight = maxOf(Dimens.titleMinTopPadding, bottomBarHeightDp)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    top = inputDpHeight
                ),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = filterTitle, modifier = Modifier.wrapContentSize(), fontSize = 21.sp,
                color = Color.White,
                textAlign = TextAlign.Center,
                style = TextStyle(
                    shadow = Shadow(
                        color = Color(0x80191919), blurRadius = 0.2f
                    )
                )
            )
            // The name is framed by dashes, as in "- Name -", under the larger group title.
            Text(
                text = "- $filterName -", modifier = Modifier.wrapContentSize(), fontSize = 15.sp,
                color = Color.White, textAlign = TextAlign.Center,
                style = TextStyle(
                    shadow = Shadow(
                        color = Color(0x80191919), blurRadius = 0.2f
                    )
                )
            )
        }

    }
}
