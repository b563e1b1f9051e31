/*
 * Lays out a camera screen's bottom controls: a recording timer, a first-start hint, a photo or
 * video shutter, three side buttons and a Photo/Video tab row. State comes from CameraUiViewModel
 * LiveData observed as Compose state. One transition over the selected MenuTab animates the
 * shutter's size and offset and the side buttons' size and alpha together. ShutterContent picks
 * ShutterButton or VideoShutter from the capture mode. VideoShutter shares recordGroupValue, a
 * list of segment end times in seconds, with BottomBar's caller, and advances the recording state
 * when the view model raises a video click request. WithImageLoader supplies a Coil loader that
 * can load frames from video Uris.
 */
package app.camera.ui2

import android.annotation.SuppressLint
import android.net.Uri
import android.view.MotionEvent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.repeatable
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.ExtendedFloatingActionButton
import androidx.compose.material.FloatingActionButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import app.camera.prefs.WrapPreferenceDataStore
import app.camera.ui.CaptureMode
import app.camera.ui.RecordState
import app.camera.ui3.CameraUiViewModel
import ar.selfie.beauty.camera.R
import coil.ImageLoader
import coil.compose.LocalImageLoader
import coil.decode.VideoFrameDecoder
import coil.fetch.VideoFrameUriFetcher
import com.fenvaro.lib.cameracompat.MediaSaveViewModel
import java.util.Locale
import kotlin.jvm.internal.Ref
import app.camera.prefs.BooleanPreferenceFlow
import androidx.compose.foundation.layout.offset
import androidx.compose.ui.draw.alpha

/**
 * Builds the bottom bar. When bottomState is Main the shutter is full size and the side buttons
 * show. On any other tab the shutter shrinks and drops 48 dp, and the side buttons fold away.
 * recordGroupValue is handed on unchanged to the video shutter, which reads and edits its list.
 * onStartVideoWithPremision receives the action a video press should run.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
fun BottomBar(
    bottomBarHeight: Dp,
    bottomState: MenuTab = MenuTab.Main,
    onBottomStateChanged: (MenuTab) -> Unit = {},
    mediaViewModel: MediaSaveViewModel,
    onShutterClicked: (longPress: Boolean) -> Unit = {},
    onLongShotPressed: () -> Unit = {},
    onLongShotUp: () -> Unit = {},
    onThumbnailClicked: (Uri?) -> Unit = {},
    onVideoClicked: () -> Unit = {},
    prefsDataStore: WrapPreferenceDataStore?,
    onCancelVideoClicked: () -> Unit = {},
    recordGroupValue: MutableState<ArrayList<Float>>,
    onStartVideoWithPremision: (() -> Unit) -> Unit
) {
    // The transition targets: Main gives a full shutter at offset 0 and side buttons at 48 dp with
    // alpha 1. Any other tab gives the small shutter shifted 48 dp and side buttons at 0 dp with
    // alpha 0.
    val transition = updateTransition(targetState = bottomState, label = "bottom bar")
    val shutterSize = transition.animateDp(label = "shutter_btn") { state ->
        when (state) {
            MenuTab.Main -> Dimens.shutterSize
            else -> Dimens.shutterSizeSmall
        }
    }
    val shutterOffset = transition.animateDp(label = "shutter_btn") { state ->
        when (state) {
            MenuTab.Main -> 0.dp
            else -> 48.dp
        }
    }
    val foilOffset = transition.animateDp(label = "foil_btn") { state ->
        when (state) {
            MenuTab.Main -> 48.dp
            else -> 0.dp
        }
    }
    val foilAlpha = transition.animateFloat(label = "foil_btn") { state ->
        when (state) {
            MenuTab.Main -> 1f
            else -> 0f
        }
    }
    // The four animated State objects are passed in, not their current values. The holder can
    // therefore be built once per transition and still be read at the current frame.
    val transitionData = remember(transition) {
        TransitionData(shutterSize, shutterOffset, foilOffset, foilAlpha)
    }

    // Selecting a tab moves this highlight index and sets the view model's capture mode, which
    // shutterMode follows.
    var tabsState by remember { mutableStateOf(0) }
    // The order matters: tabsState's index 0 is Photo and 1 is Video.
    val tabs = listOf(CaptureMode.Photo, CaptureMode.Video)
    val uiViewModel: CameraUiViewModel = viewModel()
    // Until the LiveData holds a value, the mode reads as Photo. The mode decides which shutter
    // ShutterContent shows.
    val shutterMode by uiViewModel.modeUiState.observeAsState(CaptureMode.Photo)
    // This has no initial value, so it is null until the view model emits. Comparisons against
    // Idle here treat null as not idle.
    val recordingUiState by uiViewModel.recordingUiState.observeAsState()

    // Back press while recording cancels the video
    BackPressHandler {
        // A back press while idle does nothing in this handler. Otherwise the video is cancelled
        // and the view model is set back to Idle, so the recording UI closes.
        if (recordingUiState != RecordState.Idle) {
            onCancelVideoClicked()
            uiViewModel.setRecordingState(RecordState.Idle)
        }
    }

    val recordingTime by uiViewModel.recordingTimerUiState.observeAsState(0)
    val recordCodecStates by uiViewModel.recordCodecState.observeAsState(true)
    val revertUiState by uiViewModel.revertUiState.observeAsState(false)
    // This local copy is re-created from the view model whenever revertUiState changes.
    // VideoShutter writes to it, and those writes stay local.
    val revertState = remember(revertUiState) { mutableStateOf(revertUiState) }
    val cameraFinderTranslateStates by uiViewModel.cameraFinderTranslateState.observeAsState(false)

    // The timer is pinned to the top of the bar and the controls column to the bottom.
    ConstraintLayout {
        val (timerRef, controlsRef) = createRefs()
        // The timer shows only on the Main tab while not idle. The timerSpace spacer below uses
        // the same test, so the column makes room for it.
        if (bottomState == MenuTab.Main && recordingUiState != RecordState.Idle) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .constrainAs(timerRef) { top.linkTo(parent.top) },
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                RecordingTimer(
                    recordingTime = recordingTime,
                    recordingUiState = recordingUiState,
                    bottomBarHeight = bottomBarHeight
                )
            }
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(controlsRef) { bottom.linkTo(parent.bottom) },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The hint is considered only in photo mode. ContinuousPhotoHint also needs the
            // first-start and continuous-photo preferences to both be true.
            if (shutterMode == CaptureMode.Photo) {
                ContinuousPhotoHint(prefsDataStore = prefsDataStore)
            }
            val shutterEnable by uiViewModel.shutterEnableState.observeAsState(false)
            // While a countdown runs, tab switching and the side buttons are disabled.
            val countDownTimerState by uiViewModel.countDownTimerState.observeAsState(false)

            // The row is fixed at bottomBarHeight. The shutter is centred in it and every side
            // button is placed relative to the shutter.
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(bottomBarHeight)
                    .animateContentSize()
            ) {
                val (shutterRef, thumbnailRef, stickerRef, beautyRef, filterRef) = createRefs()
                // The animated size and offset go in through the modifier, so the photo and video
                // shutters follow the same transition.
                ShutterContent(
                    modifier = Modifier
                        .size(transitionData.shutterSize.value)
                        .offset(y = transitionData.shutterOffsetY.value)
                        .constrainAs(shutterRef) { centerTo(parent) },
                    shutterMode = shutterMode,
                    onShutterClicked = onShutterClicked,
                    onLongShotPressed = onLongShotPressed,
                    onLongShotUp = onLongShotUp,
                    bottomState = bottomState,
                    recordGroupValue = recordGroupValue,
                    revertState = revertState,
                    recordingTime = recordingTime,
                    onVideoClicked = onVideoClicked,
                    prefsDataStore = prefsDataStore,
                    onBottomStateChanged = onBottomStateChanged,
                    onStartVideoWithPremision = onStartVideoWithPremision
                )
                // The buttons beside the shutter: the latest photo, and the sticker, beauty and
                // filter panels. They fold away (size and alpha follow the transition) while a
                // panel is open.
                val tabsEnabled = bottomState == MenuTab.Main && recordingUiState == RecordState.Idle
                // The icon tint is white while cameraFinderTranslateStates is true and near-black
                // otherwise. The same flag picks the white icon variants elsewhere in this file.
                val transTintColor = if (cameraFinderTranslateStates) Color.White else Color(0xFF191919)
                // The flag is handed to the icon builders as a State, so they read its newest
                // value.
                val translateState = rememberUpdatedState(cameraFinderTranslateStates)
                // The value is null until recentlyUri first emits.
                val latestMedia = mediaViewModel.recentlyUri.observeAsState()
                // ThumbnailBarContent returns a composable that is invoked at once. The disabling
                // flag is true during a countdown or whenever the tabs are disabled.
                ThumbnailBarContent(
                    this, transitionData, thumbnailRef, stickerRef, shutterRef,
                    onThumbnailClicked, latestMedia,
                    rememberUpdatedState(countDownTimerState || !tabsEnabled), 40f
                )()
                // A bias of 0.9 places the sticker button 90% of the way from the parent's start
                // toward the shutter's start.
                IconButton(
                    onClick = StickerClickAction(onBottomStateChanged),
                    enabled = tabsEnabled && !countDownTimerState,
                    modifier = Modifier
                        .size(transitionData.size)
                        .alpha(transitionData.alpha)
                        .constrainAs(stickerRef) {
                            linkTo(parent.start, shutterRef.start, bias = 0.9f)
                            centerVerticallyTo(shutterRef)
                        }
                ) {
                    StickerIcon(transTintColor, translateState)()
                }
                // BottomStateBeautyAction hands over a nullable tab, and only a non-null tab
                // reaches onBottomStateChanged.
                IconButton(
                    onClick = BottomStateBeautyAction { tab -> tab?.let(onBottomStateChanged) },
                    enabled = tabsEnabled && !countDownTimerState,
                    modifier = Modifier
                        .size(transitionData.size)
                        .alpha(transitionData.alpha)
                        .constrainAs(beautyRef, FilterRowConstraints(shutterRef, filterRef))
                ) {
                    BeautyIconContent(transTintColor, translateState)()
                }
                // While a video is recorded, the filter's place holds the finish button: the video
                // ends (its segments joined) and goes to its review screen.
                val recording = recordingUiState != null && recordingUiState != RecordState.Idle
                // && binds tighter than ||. While recording, the button is enabled whatever the
                // countdown or tab state. Otherwise it needs tabsEnabled and no countdown.
                IconButton(
                    onClick = if (recording) ResetRecordStateAction(recordGroupValue, uiViewModel)
                        else FilterClickAction(onBottomStateChanged),
                    enabled = recording || tabsEnabled && !countDownTimerState,
                    modifier = Modifier
                        .size(transitionData.size)
                        .alpha(transitionData.alpha)
                        .constrainAs(filterRef) {
                            // This mirrors the sticker button: 90% of the way from the shutter's
                            // end toward the parent's end.
                            linkTo(shutterRef.end, parent.end, bias = 0.9f)
                            centerVerticallyTo(shutterRef)
                        }
                ) {
                    if (recording) CameraSwitchIcon(translateState)() else CameraSwitchIcon2(transTintColor, translateState)()
                }
            }

            // While the timer shows, the column grows by recordTimerHeight. At all other times it
            // adds nothing.
            val timerSpace =
                if (recordingUiState != RecordState.Idle && bottomState == MenuTab.Main) {
                    Dimens.recordTimerHeight
                } else {
                    0.dp
                }
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(timerSpace)
            )
            // The tab row shows only on Main while idle, and AnimatedVisibility animates it in and
            // out.
            AnimatedVisibility(
                visible = bottomState == MenuTab.Main && recordingUiState == RecordState.Idle
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center
                ) {
                    tabs.forEachIndexed { index, mode ->
                        Text(
                            text = mode.toString(),
                            color = if (index == tabsState) {
                                Color.Yellow
                            } else if (cameraFinderTranslateStates) {
                                Color.White
                            } else {
                                Color.Black
                            },
                            modifier = Modifier
                                .padding(horizontal = 12.dp)
                                .clickable(enabled = !countDownTimerState) {
                                    // tabsState only moves the highlight. The mode itself is
                                    // written to the view model's captureMode.
                                    tabsState = index
                                    uiViewModel.captureMode.value = mode
                                }
                        )
                    }
                }
            }
        }
    }
}


/**
 * Shows a display-only info button with a bounce. It appears only while the stored "isFirstStart"
 * flag and "pref_continuous_photo_key" are both true. With no prefsDataStore, every state here is
 * null and nothing shows.
 */
@Composable
fun ContinuousPhotoHint(
    prefsDataStore: WrapPreferenceDataStore?
) {
    // Before the store emits, isFirstStart reads as true and continuous photo as false.
    val isFirstStartFlow = prefsDataStore?.let {
        BooleanPreferenceFlow(it.dataStore.data, "isFirstStart", true)
    }
    val isFirstStart = isFirstStartFlow?.collectAsState(initial = true)
    val continuousPhotoFlow = prefsDataStore?.let {
        BooleanPreferenceFlow(it.dataStore.data, "pref_continuous_photo_key", false)
    }
    val continuousPhotoPref = continuousPhotoFlow?.collectAsState(initial = false)
    // This starts from the first composed isFirstStart value. Only the finishing of the offset
    // animation sets it to false.
    val changeFirstStartState = remember { mutableStateOf(isFirstStart?.value) }
    // The padding target is 0 with continuous photo on and 30 otherwise. The hint only shows when
    // the preference is on, so the padding animates when the preference turns on.
    val hintOffset = if (continuousPhotoPref?.value == true) 0 else 30
    // Bounces the hint twice, then marks the first start as done
    val offsetY by animateIntAsState(
        targetValue = hintOffset,
        animationSpec = repeatable(
            iterations = 2,
            animation = tween(500),
            repeatMode = RepeatMode.Reverse
        ),
        finishedListener = { changeFirstStartState.value = false }
    )
    // After the animation finishes, every recomposition writes false to "isFirstStart". The next
    // emission of isFirstStart then hides the hint.
    if (changeFirstStartState.value == false && prefsDataStore != null) {
        prefsDataStore.putBoolean("isFirstStart", false)
    }
    // Both must be exactly true. Null preferences, when there is no store, keep the hint hidden.
    if (isFirstStart?.value == true && continuousPhotoPref?.value == true) {
        Column(
            modifier = Modifier
                .padding(bottom = offsetY.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ExtendedFloatingActionButton(
                text = { Text(text = "") },
                onClick = {},
                icon = { Icon(imageVector = Icons.Filled.Info, contentDescription = null) },
                backgroundColor = Color.White,
                elevation = FloatingActionButtonDefaults.elevation(defaultElevation = 8.dp)
            )
        }
    }
}

/** The most photos one long press of the shutter takes. */
private const val TOTAL_OF_CONTINUE_TAKE_PHOTO = 20

/**
 * The photo shutter. The IconButton's own onClick does nothing, and shutterEnable can disable the
 * button. Presses reach the image's two pointer modifiers, which get the view model, the burst
 * limit, shared press states and the callbacks.
 */
@OptIn(ExperimentalComposeUiApi::class)
@SuppressLint("RememberReturnType")
@Composable
fun ShutterButton(
    modifier: Modifier = Modifier,
    onShutterClicked: (longPress: Boolean) -> Unit = {},
    onLongShotPressed: () -> Unit = {},
    onLongShotUp: () -> Unit = {},
    prefsDataStore: WrapPreferenceDataStore?,
) {
    // These two states are created once and passed to both the long-press pointer coroutine and
    // ShutterTouchListener.
    val longPressTime = remember { mutableStateOf(0L) }
    val longPressState = remember { mutableStateOf(false) }
    val uiViewModel: CameraUiViewModel = viewModel()
    // Remembered, so a recomposition during a press keeps the press's start time.
    val clickStartMillis = remember { Ref.LongRef() }
    val cameraFinderTranslateStates by uiViewModel.cameraFinderTranslateState.observeAsState(false)
    // This is kept as a State rather than unwrapped with by, so the listener reads the countdown
    // flag when a touch arrives.
    val countDownTimerState = uiViewModel.countDownTimerState.observeAsState(false)
    val countDownTimerValue by uiViewModel.countDownTimerValue.observeAsState(0)
    val shutterEnable by uiViewModel.shutterEnableState.observeAsState(false)
    val continuousPhotoFlow = prefsDataStore?.let {
        BooleanPreferenceFlow(it.dataStore.data, "pref_continuous_photo_key", false)
    }
    // This is null when there is no preference store.
    val openTakePhotoPref = continuousPhotoFlow?.collectAsState(initial = false)

    IconButton(onClick = {}, modifier = modifier, enabled = shutterEnable) {
        // A tap shoots (or, during a countdown, cancels it); with continuous photo on, a press held past the
        // long-press timeout starts a burst of up to TOTAL_OF_CONTINUE_TAKE_PHOTO photos, and the release ends it.
        val shutterModifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) { LongPressViewConfigCoroutine(longPressTime)(this) }
            .pointerInteropFilter(onTouchEvent = ShutterTouchListener(
                uiViewModel, TOTAL_OF_CONTINUE_TAKE_PHOTO, clickStartMillis, longPressState, openTakePhotoPref,
                onLongShotUp, { onShutterClicked(it ?: false) }, longPressTime, onLongShotPressed, countDownTimerState
            ))
        // A running countdown shows the stop icon
        val iconRes = when (countDownTimerState.value && countDownTimerValue != 0) {
            false -> if (cameraFinderTranslateStates) {
                R.mipmap.home_ic_camera_on_white
            } else {
                R.mipmap.home_ic_camera
            }
            true -> if (cameraFinderTranslateStates) {
                R.mipmap.home_ic_camera_stop_white
            } else {
                R.mipmap.home_ic_camera_stop
            }
        }
        Image(
            painter = painterResource(iconRes),
            contentDescription = "Camera Switch",
            modifier = shutterModifier
        )
    }
}

/**
 * Provides a Coil ImageLoader to content, with a video frame fetcher and decoder in its component
 * registry. Image requests made inside content can then load a frame from a video Uri.
 */
@Composable
fun WithImageLoader(content: @Composable () -> Unit) {
    val context = LocalContext.current

    // The loader is built once per Context and rebuilt only if the Context changes.
    val imageLoader = remember(context) {
        ImageLoader.Builder(context)
            .componentRegistry {
                add(VideoFrameUriFetcher(context))
                add(VideoFrameDecoder(context))
            }
            .build()
    }

    CompositionLocalProvider(LocalImageLoader provides imageLoader, content = content)
}

/**
 * Shows elapsed recording time as mm:ss, with a blinking red dot while actively recording. Its
 * bottom padding depends on the bar height.
 */
@Composable
fun RecordingTimer(
    recordingTime: Int,
    recordingUiState: RecordState?,
    bottomBarHeight: Dp
) {
    // Set on every composition from bottomBarHeight. True gives black text, false gives white.
    val colorState = remember { mutableStateOf(true) }
    val timerBottomPadding: Dp
    // Three bands. At 130 dp or more the text is black and padded by min height + timer height +
    // timer padding. Strictly between bottomBarMinHeight and 130 dp it is white and padded by
    // timer height + bar height. At or below bottomBarMinHeight it is white with the same padding
    // as the first band.
    if (bottomBarHeight >= 130.dp) {
        colorState.value = true
        timerBottomPadding = Dimens.bottomBarMinHeight + Dimens.recordTimerHeight + Dimens.recordTimerPadding
    } else if (Dimens.bottomBarMinHeight < bottomBarHeight && bottomBarHeight < 130.dp) {
        colorState.value = false
        timerBottomPadding = Dimens.recordTimerHeight + bottomBarHeight
    } else {
        colorState.value = false
        timerBottomPadding = Dimens.recordTimerPadding + (Dimens.bottomBarMinHeight + Dimens.recordTimerHeight)
    }

    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = timerBottomPadding)
            .wrapContentHeight()
            .animateContentSize()
    ) {
        val (dotRef, timeRef) = createRefs()
        // recordingTime is in milliseconds. For example, 75,500 ms gives 75 s, shown as 01:15.
        // Minutes wrap at 60, so a full hour shows 00:00.
        val totalSeconds = recordingTime / 1000
        val seconds = totalSeconds % 60
        val minutes = (totalSeconds / 60) % 60

        // The dot appears only in Recording, not in Paused or Revert.
        if (recordingUiState == RecordState.Recording) {
            // Alpha ramps from 0 to 1 over 850 ms, then jumps back to 0, which makes the dot
            // blink.
            val dotAlpha by rememberInfiniteTransition().animateFloat(
                initialValue = 0f,
                targetValue = 1f,
                animationSpec = infiniteRepeatable(tween(850), RepeatMode.Restart)
            )
            Canvas(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(end = 8.5.dp)
                    .constrainAs(dotRef) {
                        end.linkTo(timeRef.start)
                        top.linkTo(timeRef.top)
                        bottom.linkTo(timeRef.bottom)
                    }
            ) {
                drawCircle(color = Color.Red, alpha = dotAlpha)
            }
        }

        // Both fields are zero-padded to two digits and formatted with the default locale.
        Text(
            text = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds),
            modifier = Modifier
                .wrapContentSize()
                .constrainAs(timeRef) { centerTo(parent) },
            color = Color(if (colorState.value) 0xFF000000 else 0xFFFFFFFF),
        )
    }
}


/**
 * Routes the shared shutter slot to the photo or video shutter by capture mode. Any other mode
 * renders nothing.
 */
@Composable
fun ShutterContent(
    modifier: Modifier = Modifier,
    shutterMode: CaptureMode = CaptureMode.Photo,
    onShutterClicked: (longPress: Boolean) -> Unit = {},
    onLongShotPressed: () -> Unit = {},
    onLongShotUp: () -> Unit = {},
    bottomState: MenuTab,
    recordGroupValue: MutableState<ArrayList<Float>>,
    revertState: MutableState<Boolean>,
    recordingTime: Int,
    onVideoClicked: () -> Unit = {},
    prefsDataStore: WrapPreferenceDataStore?,
    onBottomStateChanged: (MenuTab) -> Unit = {},
    onStartVideoWithPremision: (() -> Unit) -> Unit,
) {
    when (shutterMode) {
        CaptureMode.Photo -> {
            ShutterButton(
                modifier = modifier,
                onShutterClicked = onShutterClicked,
                onLongShotPressed = onLongShotPressed,
                onLongShotUp = onLongShotUp,
                prefsDataStore = prefsDataStore
            )
        }

        CaptureMode.Video -> {
            VideoShutter(
                modifier = modifier,
                bottomState = bottomState,
                recordGroupValue = recordGroupValue,
                revertState = revertState,
                recordingTime = recordingTime,
                onVideoClicked = onVideoClicked,
                onBottomStateChanged = onBottomStateChanged,
                onShutterClicked = onShutterClicked,
                onStartVideoWithPremision = onStartVideoWithPremision,
                prefsDataStore = prefsDataStore
            )
        }

        else -> {}
    }
}

/**
 * The video shutter. It turns the view model's video click requests into recording state steps and
 * keeps recordGroupValue's segment ends in seconds. While not idle, it draws a 300-second progress
 * ring with one coloured arc per segment around the icon. It also clears the segments and time
 * whenever the state is Idle, or when five minutes are reached.
 */
@OptIn(ExperimentalComposeUiApi::class)
@SuppressLint("RememberReturnType")
@Composable
fun VideoShutter(
    modifier: Modifier = Modifier,
    bottomState: MenuTab,
    recordGroupValue: MutableState<ArrayList<Float>>,
    revertState: MutableState<Boolean>,
    recordingTime: Int,
    onVideoClicked: () -> Unit = {},
    onBottomStateChanged: (MenuTab) -> Unit = {},
    onShutterClicked: (longPress: Boolean) -> Unit = {},
    onStartVideoWithPremision: (() -> Unit) -> Unit,
    prefsDataStore: WrapPreferenceDataStore? = null,
) {
    val uiViewModel: CameraUiViewModel = viewModel()
    val recordingState by uiViewModel.recordingUiState.observeAsState()
    val recordPauseSeconds by uiViewModel.recordPauseSeconds.observeAsState(0f)
    val recordCodecStates by uiViewModel.recordCodecState.observeAsState(true)
    // by unwraps only the outer State, so videoClickRequest is itself a State<Boolean> and is read
    // through .value.
    val videoClickRequest by rememberUpdatedState(uiViewModel.videoClickRequest.observeAsState(false))
    val cameraFinderTranslateStates by uiViewModel.cameraFinderTranslateState.observeAsState(false)
    val lifeCycleState by uiViewModel.lifeCycleState.observeAsState(false)
    val countDownTimerState by uiViewModel.countDownTimerState.observeAsState(false)
    val shutterEnable by uiViewModel.shutterEnableState.observeAsState(false)

    // A new pause position becomes a segment boundary
    val pauseSecondsState = remember(recordPauseSeconds) {
        if (recordPauseSeconds > 0f && !recordGroupValue.value.contains(recordPauseSeconds)) {
            recordGroupValue.value.add(recordPauseSeconds)
        }
        mutableStateOf(recordPauseSeconds)
    }
    // Re-created whenever bottomState changes.
    val bottomCurrentState = remember(bottomState) { mutableStateOf(bottomState) }
    val totalSeconds = recordingTime / 1000
    val seconds = totalSeconds % 60
    val minutes = (totalSeconds / 60) % 60
    // Whole seconds since the start, with minutes wrapped at 60. For example, 75,500 ms gives 75f.
    val saveSenconds = seconds + minutes.toFloat() * 60
    // Follows recordCodecStates and helps decide whether the button is enabled.
    val recordEnable = remember(recordCodecStates) { mutableStateOf(recordCodecStates) }
    // Starts at 0, so the first request's interval is the current epoch time and always passes the
    // 500 ms check.
    val lastVideoClickMillis = remember { Ref.LongRef() }

    // Handled during composition. A pending request returns the bar to Main and calls
    // onVideoClicked. It then steps the state if more than 500 ms have passed since the last
    // accepted step. The request is always cleared, so it is handled once.
    if (videoClickRequest.value) {
        if (bottomCurrentState.value != MenuTab.Main) {
            onBottomStateChanged(MenuTab.Main)
        }
        onVideoClicked()
        val clickInterval = System.currentTimeMillis() - lastVideoClickMillis.element
        // A request within 500 ms of the last accepted one still calls onVideoClicked and clears
        // the request, but leaves the state as it is.
        if (clickInterval > 500) {
            // Idle, Revert and Paused go to Recording, and null or any other state goes to Idle.
            // Recording pauses only at a non-zero second that is not yet a segment end, which it
            // records. For example, at 12 s with [5] the list becomes [5, 12] and the state
            // becomes Paused. At 12 s with [5, 12] it stays Recording.
            val nextState = when (recordingState) {
                RecordState.Revert -> RecordState.Recording
                RecordState.Idle -> RecordState.Recording
                RecordState.Recording -> {
                    if (!saveSenconds.equals(0f) &&
                        !recordGroupValue.value.contains(saveSenconds) &&
                        clickInterval > 500
                    ) {
                        recordGroupValue.value.add(saveSenconds)
                        RecordState.Paused
                    } else {
                        RecordState.Recording
                    }
                }
                RecordState.Paused -> RecordState.Recording
                else -> RecordState.Idle
            }
            // Clearing the local revertState stops the last segment's blinking.
            revertState.value = false
            lastVideoClickMillis.element = System.currentTimeMillis()
            uiViewModel.setRecordingState(nextState)
        }
        uiViewModel.setVideoClickRequest(false)
    }

    // Only ACTION_DOWN is consumed. The action runs through the permission callback: it starts
    // recording only from Idle with no countdown and no timer set (a set timer's countdown starts
    // it at zero). It calls onShutterClicked(true) on every granted press, except that with a timer
    // set a press while recording or paused sends the video click at once (the timer delays only
    // the start).
    val videoModifier = modifier.pointerInteropFilter { event ->
        if (event.action == MotionEvent.ACTION_DOWN) {
            onStartVideoWithPremision {
                // A timer counts as set for any stored value other than "0". With no store, the
                // default "0" means no timer.
                val timerSet = (prefsDataStore?.getString("pref_camera_timer_key", "0") ?: "0") != "0"
                if (!countDownTimerState && recordingState == RecordState.Idle && !timerSet) {
                    uiViewModel.setRecordingState(RecordState.Recording)
                }
                if (timerSet && recordingState != RecordState.Idle) uiViewModel.setVideoClickRequest(true)
                else onShutterClicked(true)
            }
            // Returning true for ACTION_DOWN claims the gesture. Every other action returns false.
            true
        } else {
            false
        }
    }
    // The maximum length is 300 s, so the ring advances 360 / 300 = 1.2 degrees per second.
    val totalRecordTime = 300
    val circleAngle = 360f

    IconButton(
        onClick = {},
        modifier = videoModifier,
        enabled = recordEnable.value || shutterEnable
    ) {
        // While lifeCycleState is true, the current non-zero second is added as a segment end
        // during composition. The contains check keeps it from being added twice.
        if (lifeCycleState &&
            !saveSenconds.equals(0f) &&
            !recordGroupValue.value.contains(saveSenconds)
        ) {
            recordGroupValue.value.add(saveSenconds)
        }
        // Revert shows the same pause icon as Paused. A null state falls to the default video
        // icon.
        val iconRes = when (recordingState) {
            RecordState.Idle -> if (!cameraFinderTranslateStates) {
                R.mipmap.home_ic_video
            } else {
                R.mipmap.home_ic_video_white
            }
            RecordState.Recording -> if (cameraFinderTranslateStates) {
                R.mipmap.video_record_white
            } else {
                R.mipmap.video_record
            }
            RecordState.Paused -> if (!cameraFinderTranslateStates) {
                R.mipmap.video_pause
            } else {
                R.mipmap.video_pause_white
            }
            RecordState.Revert -> if (!cameraFinderTranslateStates) {
                R.mipmap.video_pause
            } else {
                R.mipmap.video_pause_white
            }
            else -> if (cameraFinderTranslateStates) {
                R.mipmap.home_ic_video_white
            } else {
                R.mipmap.home_ic_video
            }
        }
        // Whenever the state is Idle, leftover segments and time are cleared, so the next
        // recording starts from zero.
        if (recordingState == RecordState.Idle && (recordGroupValue.value.size > 0 || recordingTime != 0)) {
            recordGroupValue.value.removeAll { true }
            uiViewModel.setRecordingTime(0)
        }
        // Recording stops once the maximum duration is reached
        val progress = remember(seconds) {
            if (minutes >= totalRecordTime / 60) {
                uiViewModel.setRecordingState(RecordState.Idle)
                recordGroupValue.value.removeAll { true }
                uiViewModel.setRecordingTime(0)
                mutableStateOf(0f)
            } else {
                mutableStateOf(circleAngle / totalRecordTime * saveSenconds)
            }
        }

        // Stays at a constant 1 unless recording. While recording it moves from 1 to 2 and back
        // over one second each way, which pulses the stroke width.
        var scaleState: State<Float> = remember { mutableStateOf(1f) }
        val infiniteTransition = rememberInfiniteTransition()
        if (recordingState == RecordState.Recording) {
            scaleState = infiniteTransition.animateFloat(
                initialValue = 1f,
                targetValue = 2f,
                animationSpec = infiniteRepeatable(
                    tween(1000, easing = LinearEasing),
                    RepeatMode.Reverse
                )
            )
        }

        // The ring is drawn only while not idle and not on the Beauty tab.
        if (bottomCurrentState.value != MenuTab.Beauty && recordingState != RecordState.Idle) {
            var circleSize = Dimens.shutterSize
            val sizeDivisor: Int
            // With a panel open, the ring uses the small shutter size and a base stroke of 13
            // instead of 26. Scaled by the pulse, the stroke reaches 52 px at its peak on Main.
            if (bottomCurrentState.value != MenuTab.Main) {
                circleSize = Dimens.shutterSizeSmall
                sizeDivisor = 2
            } else {
                sizeDivisor = 1
            }
            val strokeWidth = 26 / sizeDivisor
            val stroke = Stroke(width = scaleState.value * strokeWidth)
            val radius = circleSize / 2
            // The ring is translucent grey unless cameraFinderTranslateStates is true or the
            // Sticker tab is open, in which case it is white.
            val circleColor =
                if (!cameraFinderTranslateStates && bottomCurrentState.value != MenuTab.Sticker) {
                    Color(0x333E3E3E)
                } else {
                    Color(0xFFFFFFFF)
                }
            var revertAlpha: State<Float> = remember { mutableStateOf(1f) }
            // While revertState is true and segments exist, the last segment's alpha falls from 1
            // to 0 each second and restarts.
            if (revertState.value && recordGroupValue.value.size > 0) {
                revertAlpha = rememberInfiniteTransition().animateFloat(
                    initialValue = 1f,
                    targetValue = 0f,
                    animationSpec = infiniteRepeatable(
                        tween(1000, easing = LinearEasing),
                        RepeatMode.Restart
                    )
                )
            }
            // Draws the base ring, then a red arc clockwise from twelve o'clock across the current
            // progress angle.
            Canvas(modifier = Modifier.size(circleSize)) {
                drawCircle(color = circleColor, radius = radius.toPx(), style = stroke)
                drawArc(
                    color = Color.Red,
                    startAngle = -90f,
                    sweepAngle = progress.value,
                    useCenter = false,
                    style = stroke
                )
            }
            // Each segment end gets its own canvas, layered over the red progress arc.
            if (recordGroupValue.value.size > 0) {
                recordGroupValue.value.forEachIndexed { index, segmentEnd ->
                    // Segments after the first cycle through four colors
                    val colorIndex = if (index > 0) (index - 1) % 4 else -1
                    val segmentColor = when (colorIndex) {
                        0 -> Color(0xFF4FC2C9)
                        1 -> Color(0xFFFEC92B)
                        2 -> Color(0xFF8A4FE5)
                        else -> Color(0xFFE52C7A)
                    }
                    var segmentStart = 0f
                    var segmentSweep = 0f
                    // The first segment runs from 0 to its end, and each later one from the
                    // previous end. For example, [5, 12] gives 0 to 6 degrees, then a start of 6
                    // degrees with an 8.4-degree sweep.
                    if (index < 1) {
                        segmentSweep = recordGroupValue.value[index] * circleAngle / totalRecordTime
                    } else if (recordGroupValue.value.size > 1 && index >= 1) {
                        segmentStart = recordGroupValue.value[index - 1] * circleAngle / totalRecordTime
                        segmentSweep = (segmentEnd - recordGroupValue.value[index - 1]) * circleAngle / totalRecordTime
                    }
                    Canvas(modifier = Modifier.size(circleSize)) {
                        drawArc(
                            color = segmentColor,
                            startAngle = -90f + segmentStart,
                            sweepAngle = segmentSweep,
                            useCenter = false,
                            style = stroke,
                            alpha = if (revertState.value && index == recordGroupValue.value.size - 1) {
                                revertAlpha.value
                            } else {
                                1f
                            }
                        )
                    }
                }
            }
        }

        // When idle the icon fills the button. Otherwise it wraps its content, so the ring stays
        // visible around it.
        val iconModifier = if (recordingState == RecordState.Idle) {
            Modifier.fillMaxSize()
        } else {
            Modifier.wrapContentSize()
        }
        Image(
            painter = painterResource(iconRes),
            contentDescription = "Video Recording",
            modifier = iconModifier
        )
    }
}
