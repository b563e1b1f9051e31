/*
 * Builds the Compose parts of a camera viewfinder: a layer that turns taps into focus points, rows
 * of preference icon buttons, a more-options popup, white screen-flash shutter overlays and a
 * countdown shutter. The composables share a CameraUiViewModel, got through viewModel() or passed
 * in. They read its LiveData with observeAsState and write back through its setters, so torch,
 * stabilization, HDR, flash mode and the label text move between them through that object. A
 * PreferenceGroup flows through PreferenceGroupItems into renderPreferenceItem, which changes the
 * preference on click and hosts its popup. shutterControl and touchShotFocus either fire their
 * callback at once or show an overlay that raises brightness, waits for a local flag to drop, then
 * fires and restores brightness.
 */
package app.camera.ui2

import android.annotation.SuppressLint
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.consumeAllChanges
import androidx.compose.ui.input.pointer.pointerInput
import androidx.lifecycle.viewmodel.compose.viewModel
import app.camera.ui3.CameraUiViewModel
import android.app.Activity
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import app.camera.prefs.WrapPreferenceDataStore
import app.collage.ClickGuard
import com.fenvaro.lib.cameracompat.preferences.CameraPreference
import com.fenvaro.lib.cameracompat.preferences.PreferenceGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentAlpha
import androidx.compose.runtime.State
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.res.painterResource
import ar.selfie.beauty.camera.R
import com.fenvaro.camera.fa.prefs.CountTimeToggleIconListPreference
import com.fenvaro.camera.fa.prefs.IconCheckablePreference
import com.fenvaro.camera.fa.prefs.IconsPreference
import com.fenvaro.camera.fa.prefs.PopupIconsPreference
import com.fenvaro.camera.fa.prefs.ToggleIconListPreference
import com.fenvaro.lib.cameracompat.preferences.CheckablePreference
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import app.camera.ui.CaptureMode
import app.theme2.ContentPadding
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.material3.Text
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import app.util.delayedStateReset
import androidx.compose.foundation.layout.Row

/**
 * Wraps FocusUi in a column that takes single taps as focus points and swallows drags. A tap is
 * clamped to the layout's pixel size. It is handed to onFocusSingleTap and then offered to
 * focusEventChannel with trySend, which returns at once instead of suspending when the channel
 * can't take it.
 */
@SuppressLint("RememberReturnType")
@Composable
fun FocusUiAndBrightSliderView(
  modifier: Modifier,
  focusState: FocusController,
  onFocusSingleTap: (Offset) -> Unit = {},
) {
  // pointerInput(Unit) starts its gesture block only once, so reading the callback through this
  // updated state lets that block call the newest lambda instead of the one from the first
  // composition.
  val onSingleTap by rememberUpdatedState(onFocusSingleTap)

  val cameraUiVM = viewModel<CameraUiViewModel>()
  cameraUiVM.torchEnabledObservable.observeAsState(false)

  Column(
    modifier = modifier
      .pointerInput(Unit) {
        // The point stays in pixels, only bounded: a tap reported at x = 1100 on a 1080 px wide
        // layout becomes 1080.
        detectTapGestures(
          onTap = {
            val uiPoint =
              it.toFloatNormalized(this.size.width, this.size.height)
            onSingleTap(uiPoint)
            cameraUiVM.focusEventChannel.trySend(uiPoint)
          }
        )
      }
      .pointerInput(Unit) {
        // Consuming every drag change keeps drags over the focus area from being handled by other
        // pointer handlers as unconsumed input.
        detectDragGestures { change, _ ->
          change.consumeAllChanges()
        }
      },
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    FocusUi(modifier, focusState)
  }
}

/**
 * Default click handler for PreferenceGroupItems, so callers that pass no handler get clicks that
 * do nothing.
 */
private val IgnoreCameraPreference: (CameraPreference<Any>) -> Unit = {}

/**
 * Default for CameraSettingsMenu's onSettingsClicked.
 */
private val NoOpAction4: () -> Unit = {}


/**
 * Screen-flash shutter: while composed it sets screen brightness to 255 and shows a white box. A
 * local flag, seeded once from cameraFlashModeState, is handed to delayedStateReset after each
 * composition. When that flag reads false, the shot callback runs, brightness goes back to the
 * value read here, and the caller's flag is cleared. If cameraFlashModeState is already false on
 * first composition, the local copy starts false and the shot fires in that same composition.
 */
@Composable
fun ShutterButton(
	modifier: Modifier,
	prefsDataStore: WrapPreferenceDataStore? = null,
	cameraFlashModeState: MutableState<Boolean>,
	onShutterClicked: () -> Unit = NoOpAction,
) {
	val context = LocalContext.current
	// remember copies the caller's value only once, so later writes to cameraFlashModeState do not
	// reset this local flag.
	val clickChangeState = remember { mutableStateOf(cameraFlashModeState.value) }
	val activity = context as Activity
	// The system brightness setting is read before it is raised, with 125 as the fallback when the
	// setting is absent. The same key is read through Settings.System.SCREEN_BRIGHTNESS in
	// screenFlashOverlay.
	val originBrightness = Settings.System.getInt(activity.contentResolver, "screen_brightness", 125)
	// Full screen brightness lights the scene while the white flash screen is shown
	ClickGuard.setBrightness(255, activity)
	// The white screen stays 300 ms, then the shot is taken (as the touch shot's screenFlashOverlay does).
	SideEffect {
		// SideEffect runs after every successful composition, so the reset is requested again on
		// each recomposition of this button, not just the first.
		delayedStateReset(300, 0, clickChangeState)
	}
	// The order matters: the shot callback runs first, then brightness is restored, then the
	// caller's flag is cleared.
	if (clickChangeState.value == false) {
		onShutterClicked()
		ClickGuard.setBrightness(originBrightness, activity)
		cameraFlashModeState.value = false
	}
	Box(
		modifier = modifier.background(color = Color(0xffffffff))
	)
}

/**
 * Top-bar settings row built from the view model's preference group; it composes nothing until
 * that LiveData holds a value. Only preferences that renderPreferenceItem does not handle itself
 * (toggle lists, checkables, popups, groups) reach this click handler. Here the camera-id key
 * switches camera and the settings key opens settings, while other keys are ignored.
 */
@Composable
fun CameraSettingsMenu(
	onCameraSwitchClicked: () -> Unit = NoOpAction3,
	onSettingsClicked: () -> Unit = NoOpAction4,
) {
	val uiViewModel: CameraUiViewModel = viewModel()
	val prefsGroup by uiViewModel.prefsGroupObservable.observeAsState()
	// The prefsGroup delegated property can't be smart-cast, so this null return is what the !!
	// below relies on.
	if (prefsGroup == null) return
	PreferenceGroupItems(
		modifier = Modifier
			.fillMaxWidth()
			.height(Dimens.topBarHeight)
			.padding(dimensions.settingsMenuPadding),
		itemModifier = Modifier.fillMaxHeight(),
		prefsGroup = prefsGroup!!,
		withTitle = false,
	) {
		when (it.key) {
			"pref_camera_id_key" -> {
				// The caller's switch runs before the view model's switching and switched flags
				// are both set to true.
				onCameraSwitchClicked()
				uiViewModel.setCameraSwitching(true)
				uiViewModel.setCameraSwitched(true)
			}
			"pref_camera_settings_key" -> onSettingsClicked()
		}
	}
}

/**
 * Lays a PreferenceGroup out as one row of icon buttons and gives each one
 * PrefPopupComposables.morePrefPopup as its popup content. renderPreferenceItem composes that
 * popup for any item that is not a PopupIconsPreference, driven by the item's own isPopupShow
 * flag.
 */
@Composable
fun PreferenceGroupItems(
	modifier: Modifier,
	itemModifier: Modifier = Modifier,
	prefsGroup: PreferenceGroup,
	withTitle: Boolean,
	onClick: (CameraPreference<Any>) -> Unit = IgnoreCameraPreference,
) {
	Row(modifier = modifier) {
		// Null entries and disabled preferences are skipped; each shown item takes an equal share
		// of the row width.
		for (index in 0 until prefsGroup.size()) {
			prefsGroup[index]?.let {
				if (it.isEnable)
					// weight comes from the Row scope, so with four enabled items each one gets a
					// quarter of the row width.
					renderPreferenceItem(
						itemModifier.weight(1f),
						it,
						withTitle,
						PrefPopupComposables.morePrefPopup,
						{ preference -> onClick(preference) }
					)
			}
		}
	}
}

/** The tint of a checked toggle and a running countdown: the yellow that marks the chosen mode, so that on reads
 * apart from off (white). */
val Color.Companion.ActiveTint: Color
    get() = Color.Yellow

/**
 * Renders one preference as an icon button. The icon comes from the preference type and value, the
 * tint and alpha come from view-model state, and the button is disabled while HDR is on, while the
 * front-flash preference is shown in video mode, or while face detection is off. A click changes
 * the preference according to its type, picks the stabilization flag, and for most keys writes a
 * "title value" label to filterName and sets nightMode to true.
 */
@Composable
fun renderPreferenceItem(
    modifier: Modifier = Modifier,
    preference: CameraPreference<Any>,
    withTitle: Boolean,
    popupContent: @Composable (CameraPreference<Any>, MutableState<Boolean>) -> Unit = { _, _ -> },
    onClick: (CameraPreference<Any>) -> Unit = {}
) {
    // Keying on preference.value recomputes the icon when the value changes. For an
    // IconsPreference, a valueIndex out of range falls back to singleIcon: with 3 icons, an index
    // of -1 or 3 gives singleIcon and an index of 1 gives iconResIds[1].
    val iconRes = remember(preference, preference.value) {
        mutableStateOf(
            when (preference) {
                is IconsPreference -> {
                    var default = preference.singleIcon
                    if (preference.valueIndex >= 0 && preference.valueIndex < preference.iconResIds.size) {
                        default = preference.iconResIds[preference.valueIndex]
                    }
                    default
                }
                is IconCheckablePreference -> {
                    if (preference.value) {
                        preference.checkedIconRes
                    } else {
                        preference.uncheckedIconRes
                    }
                }
                else -> preference.singleIcon
            }
        )
    }
    val uiViewModel: CameraUiViewModel = viewModel()
    val isHdrOpen = uiViewModel.hdrEnabledObservable.observeAsState(false)
    // Holds the video-recording flag; it only chooses between a tinted Icon and an untinted Image
    // below.
    val cameraTopMenuBaState = uiViewModel.videoRecordingObservable.observeAsState(false)
    val captureMode = uiViewModel.captureModeObservable.observeAsState(CaptureMode.Photo)
    val isFaceDetectionChecked = uiViewModel.faceDetectionObservable.observeAsState(false)
    val isVideoFrontFlash = remember {
        mutableStateOf(false)
    }

    // Reassigned on every composition, so remember only keeps the holder. The flag is true only
    // for the front-flash key while capture mode is Video.
    isVideoFrontFlash.value = preference.key == "pref_camera_front_flash_mode_key" && captureMode.value == CaptureMode.Video
    val isOpenFaceDetection = remember {
        mutableStateOf(false)
    }
    // Inverted on purpose in effect: the flag is true while face detection is off, and that greys
    // and disables the button.
    isOpenFaceDetection.value = !isFaceDetectionChecked.value

    // A CompositionLocal created here has no provider above it, so current always yields its
    // default, White.
    val iconColor = compositionLocalOf { Color.White }.current
    // The disabled alpha applies while HDR is on; otherwise the ambient content alpha is used.
    val closeAlpha = if (isHdrOpen.isEnabled()) ContentAlpha.disabled else LocalContentAlpha.current
    var nonPrimaryColorLight = iconColor.copy(alpha = closeAlpha)
    // videoAlpha and alpha below use the same test, so the black tint and the Image alpha grey out
    // together.
    val videoAlpha = if (isHdrOpen.value || isVideoFrontFlash.value || isOpenFaceDetection.value) {
        ContentAlpha.disabled
    } else {
        LocalContentAlpha.current
    }
    val iconCloseColor = Color.Black.copy(alpha = videoAlpha)
    val alpha = if (isHdrOpen.value || isVideoFrontFlash.value || isOpenFaceDetection.value) ContentAlpha.disabled else LocalContentAlpha.current
    // Checked checkable preferences and countdowns other than 0 are tinted Color.ActiveTint. An unchecked
    // checkable keeps the white tint, and every other kind uses black at videoAlpha.
    if (preference is CheckablePreference) {
        if (preference.value) {
            nonPrimaryColorLight = Color.ActiveTint
        }
    } else if (preference is CountTimeToggleIconListPreference) {
        // The countdown value is a numeric string: "0" leaves the white tint, "3" gives
        // ActiveTint. A non-numeric value makes toInt throw NumberFormatException.
        val countdownSeconds: Int = preference.value.toInt()
        if (countdownSeconds != 0) {
            nonPrimaryColorLight = Color.ActiveTint
        }
    } else {
        nonPrimaryColorLight = iconCloseColor
    }
    val isPopupShow = remember {
        mutableStateOf(false)
    }
    val context = LocalContext.current
    val resources = context.resources

    fun onButtonClick() {
        // Every key shares ClickUtil's guard: a click within the click interval of the last
        // accepted one is ignored, and only an accepted click moves lastClickTime.
        if (ClickUtil.isFastDoubleClick()) {
            return
        }
        // Cycles through the entries and wraps: with entryCount 3, index 2 goes to 0 and index 0
        // goes to 1.
        if (preference is ToggleIconListPreference) {
            preference.setValueIndex(if ((preference.valueIndex + 1) >= preference.entryCount) 0 else preference.valueIndex + 1)
        } else if (preference is IconCheckablePreference) {
            val newChecked: Boolean = !preference.value
            // newChecked comes from value but is compared with checked. The preference is written,
            // and persisted, only when those two differ.
            if (preference.checked != newChecked) {
                preference.checked = newChecked
                preference.mValue = newChecked
                preference.persistBoolean(newChecked)
            }
        } else if (preference is PopupIconsPreference) {
            // Both popup-style branches open the popup and turn the torch on. showMoreOptions
            // turns the torch off again on back press or dismiss.
            isPopupShow.value = true;
            uiViewModel.setTorchEnabled(true)
        } else if (preference is PreferenceGroup) {
            uiViewModel.setTorchEnabled(true)
            isPopupShow.value = true;
        } else {
            // Only preferences of none of the types above reach the caller's handler.
            onClick.invoke(preference)
        }
        // The label is built after the change above, so it shows the new value. Every branch
        // except the last sets stabilization to false. A countdown of "3" gives "3" followed by
        // the seconds string. For the flash key, "1" maps to the torch string and anything else to
        // off.
        val prefValue: Any?

        if (preference is IconCheckablePreference) {
            uiViewModel.setStabilizationEnabled(false)
            prefValue = if (preference.value) resources.getString(R.string.switch_text_on) else resources.getString(R.string.switch_text_off)

        } else if (preference is CountTimeToggleIconListPreference) {
            uiViewModel.setStabilizationEnabled(false)
            prefValue = if (preference.value == "0") resources.getString(R.string.switch_text_off) else preference.value + resources.getString(R.string.countdown_entryValue_second)

        } else if (preference.key == "pref_camera_flash_mode_key") {
            uiViewModel.setStabilizationEnabled(false)
            prefValue = if (preference.value == "1") resources.getString(R.string.flash_mode_torch) else resources.getString(R.string.switch_text_off)
        } else if (preference.key == "pref_camera_front_flash_mode_key") {
            uiViewModel.setStabilizationEnabled(false)
            prefValue = if (preference.value == "1") resources.getString(R.string.switch_text_on) else resources.getString(R.string.switch_text_off)
        } else {
            uiViewModel.setStabilizationEnabled(true)
            prefValue = preference.value
        }
        // Ratio, camera-id, more and settings clicks leave the label alone. For other keys, a
        // preference titled "HDR" whose label value is the "on" string yields "HDR " followed by
        // that string.
        if (preference.key != "pref_camera_picture_ratio_key" && preference.key != "pref_camera_id_key" && preference.key != "pref_photo_more_key" && preference.key != "pref_camera_settings_key") {
            val label: String = preference.title + " " + prefValue
            uiViewModel.filterName.value = label
            uiViewModel.nightMode.value = true
        }
    }
    // isEnabled just reads each State's value, so the button re-enables as soon as all three flags
    // are false.
    IconButton(
        onClick = { onButtonClick() },
        modifier = modifier,
        enabled = !isHdrOpen.isEnabled() && !isVideoFrontFlash.isEnabled() && !isOpenFaceDetection.isEnabled()
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // An Icon with a tint shows when titles are requested or no video is recording. While
            // recording in a row without titles, an Image shows with only the alpha applied.
            if (withTitle || !cameraTopMenuBaState.value) {
                Icon(
                    painter = painterResource(id = iconRes.value),
                    contentDescription = preference.title,
                    modifier = Modifier.wrapContentSize(),
                    tint = nonPrimaryColorLight
                )
            } else {
                Image(
                    painter = painterResource(id = iconRes.value),
                    contentDescription = preference.title,
                    modifier = Modifier.wrapContentSize(),
                    alpha = alpha
                )
            }
        }
        // The popup is composed inside the button and stays hidden until a click sets isPopupShow.
        // PopupIconsPreference gets showPopupIcons and every other type gets the caller's
        // popupContent.
        if (preference is PopupIconsPreference) {
            showPopupIcons(preference, isPopupShow)
        } else {
            popupContent(preference, isPopupShow)
        }
    }
}
/** The tap point, kept within the bounds of a view of [width] x [height] px. */
fun Offset.toFloatNormalized(width: Int, height: Int): Offset =
    Offset(x.coerceIn(0f, width.toFloat()), y.coerceIn(0f, height.toFloat()))

/**
 * Reading value here still counts as a state read in composition, so callers recompose when it
 * changes.
 */
fun State<Boolean>.isEnabled(): Boolean {
    return value
}

// This file is an excerpt of the top-level camera viewfinder bar functions.
// It shows the more-options popup and the shutter control. Members it uses
// that live in other parts of the file:
//   @Composable fun PreferenceGroupItems(modifier: Modifier, itemModifier: Modifier, prefsGroup: PreferenceGroup, withTitle: Boolean, onClick: ((CameraPreference<Any>) -> Unit)?)
//   @Composable fun ShutterButton(modifier: Modifier, prefsDataStore: WrapPreferenceDataStore, cameraFlashModeState: MutableState<Boolean>, onShutterClicked: () -> Unit)
@SuppressLint("RememberReturnType")
@Composable
fun showMoreOptions(moreOptions: PreferenceGroup, isPopupShow: MutableState<Boolean>) {
    // While the flag is false nothing is composed and no popup exists, so clearing the flag from
    // back press or dismiss removes the popup.
    if (!isPopupShow.value){
        return
    }
    val uiViewModel: CameraUiViewModel = viewModel()
    // Back press does the same as onDismissRequest: it closes the popup and turns off the torch
    // that renderPreferenceItem turned on.
    BackPressHandler{
        isPopupShow.value = false
        uiViewModel.setTorchEnabled(false)
    }
    // Set during popup positioning and read inside the popup content, which converts it to dp for
    // the column offset.
    val offsetXState = remember { mutableStateOf(0) }
    val offsetXStateToDp = remember { mutableStateOf(0.dp) }
    val popupPosition = object : PopupPositionProvider {
        override fun calculatePosition(
            anchorBounds: IntRect,
            windowSize: IntSize,
            layoutDirection: LayoutDirection,
            popupContentSize: IntSize
        ): IntOffset {
            // This places the popup against the right window edge and 36 px below the anchor. A
            // 1080 px window with 800 px content gives x = 280.
            val x = windowSize.width - popupContentSize.width
            offsetXState.value = x
            return IntOffset(x, anchorBounds.bottom + 36)
        }
    }
    Popup(
        popupPositionProvider = popupPosition,
        onDismissRequest = {isPopupShow.value = false
            uiViewModel.setTorchEnabled(false)
        },
        properties = PopupProperties(focusable = true)
    ) {
        val density = LocalDensity.current   // 获取当前屏幕密度信息
        // The pixel offset becomes dp for Modifier.offset. At density 2.0, 280 px becomes 140.dp.
        offsetXStateToDp.value = with(density) { offsetXState.value.toDp() }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 20.dp, end = 20.dp)
                .offset(x = offsetXStateToDp.value)
                .background(Color(0xB3000000), shape = ContentPadding.defaultPadding.medium),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The nested group is looked up by key and cast. A missing entry or one that isn't a
            // PreferenceGroup makes the cast throw. No click handler is passed, so plain items use
            // the default handler and do nothing.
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


/**
 * Chooses how a shutter press fires. With no preference store it does nothing. On camera 0, in
 * Video mode, or on camera 1 with a front-flash value starting with "0", the shot fires directly.
 * Otherwise the white ShutterButton overlay is shown. For example, camera 1 with front flash "1"
 * in Photo mode gets the overlay, and so does camera 2 with any front-flash value.
 */
@Composable
fun shutterControl(
    modifier: Modifier,
    prefsDataStore: WrapPreferenceDataStore?,
    cameraFlashModeState: MutableState<Boolean>,
    onShutterClicked: () -> Unit = {} ,
    cameraId:Int,
    shutter:CaptureMode
) {
    if(prefsDataStore==null) {
        return
    }
    // A null stored value is treated as "0" in the test below, meaning no screen flash.
    val flashMode = prefsDataStore.getString("pref_camera_front_flash_mode_key", "0")

    if((cameraId==0||(cameraId==1&&(flashMode ?: "0").startsWith("0")))||shutter== CaptureMode.Video){
        // The direct path fires during composition and clears the caller's flag, which is what
        // ends this shutter request.
        onShutterClicked()
        cameraFlashModeState.value=false
    }else{
        val context = LocalContext.current
        // The caller's flag goes to ShutterButton, which clears it only after its delayed reset
        // has run.
        ShutterButton(
            Modifier.fillMaxSize(),
            prefsDataStore,
            cameraFlashModeState,
            onShutterClicked
        )
    }
}

//region camera ui

@Composable
fun touchShotFocus(
    modifier: Modifier,
    prefsDataStore: WrapPreferenceDataStore?,
    touchShotState: MutableState<Boolean>,
    touchShotOffsetState: MutableState<Offset>,
    isTouchShotState: MutableState<Boolean>,
    onFocusSingleTap: (Offset, Boolean) -> Unit,
    cameraId: Int,
    shutter: CaptureMode
) {
    // Touch-shot counterpart of shutterControl, with the same camera, front-flash and mode test.
    // The direct path passes the stored tap offset and touch-shot flag to onFocusSingleTap. Any
    // other case shows screenFlashOverlay, which calls onFocusSingleTap after the white screen.
    if (prefsDataStore == null) return

    val frontFlashModeStr = prefsDataStore.getString(
        "pref_camera_front_flash_mode_key", "0"
    )
    if (cameraId == 0
        || (cameraId == 1 && (frontFlashModeStr ?: "0").startsWith("0"))
        || shutter == CaptureMode.Video
    ) {
        // The callback gets the stored offset, not a fresh tap, and the request flag is cleared
        // right after it.
        onFocusSingleTap(touchShotOffsetState.value, isTouchShotState.value)
        touchShotState.value = false
    } else {
        screenFlashOverlay(
            modifier = Modifier.fillMaxSize(),
            prefsDataStore = prefsDataStore,
            touchShotState = touchShotState,
            touchShotOffsetState = touchShotOffsetState,
            isTouchShotState = isTouchShotState,
            onFocusSingleTap = onFocusSingleTap
        )
    }
}

/**
 * Same brightness and white-box sequence as ShutterButton, but at the end it calls
 * onFocusSingleTap with the stored offset and touch-shot flag, then clears touchShotState.
 */
@Composable
fun screenFlashOverlay(
    modifier: Modifier,
    prefsDataStore: WrapPreferenceDataStore?,
    touchShotState: MutableState<Boolean>,
    touchShotOffsetState: MutableState<Offset>,
    isTouchShotState: MutableState<Boolean>,
    onFocusSingleTap: (Offset, Boolean) -> Unit
) {
    // Seeded only once from touchShotState, so only delayedStateReset moves this flag afterwards.
    val clickChangeState = remember {
        mutableStateOf(touchShotState.value)
    }

    val context = LocalContext.current
    val activity = (context as Activity)
    // Read before brightness is raised, with 125 as the fallback when the setting is missing.
    val prevBrightness = Settings.System.getInt(
        activity.contentResolver,
        Settings.System.SCREEN_BRIGHTNESS,
        125
    )
    ClickGuard.setBrightness(255, activity)

    // Runs after every composition, so each recomposition requests the 300 ms reset again.
    SideEffect {
        delayedStateReset(300L, state = clickChangeState)
    }

    // The callback runs before brightness is restored and the caller's flag is cleared.
    if (!clickChangeState.value) {
        onFocusSingleTap(touchShotOffsetState.value, isTouchShotState.value)
        ClickGuard.setBrightness(prevBrightness, activity)
        touchShotState.value = false
    }

    Box(
        modifier = modifier.background(Color.White)
    )
}

/**
 * Counts whole seconds down and fires capture at zero. trigger starts at timerValue, so the
 * animation begins at timerValue*1000+999. The effect below sets trigger to 0, and the value then
 * runs linearly to 999 over timerValue seconds. With timerValue 3 it goes from 3999 to 999 over
 * 3000 ms, so the second count is 3 for about the first second, then 2, then 1, and 0 at the end.
 * With timerValue 0 the count is 0 on the first composition.
 */
@Composable
fun countdownShutter(
    modifier: Modifier,
    timerValue: Int,
    onShutterClicked: (Boolean) -> Unit = {},
    takePhotoShotModeState: MutableState<Boolean>,
    cameraUiVM: CameraUiViewModel,
    onTouchShotClicked: (Boolean) -> Unit = {},
    onVideoStartClicked: (Boolean) -> Unit = {}
) {
    val captureMode: CaptureMode by cameraUiVM.captureModeObservable.observeAsState(CaptureMode.Photo)
    var trigger by remember {
        mutableStateOf(timerValue)
    }
    val animatedTimer = animateIntAsState(
        targetValue = trigger * 1000 + 999,
        animationSpec = tween(durationMillis = timerValue * 1000, easing = LinearEasing),
        finishedListener = {},
    )
    // Integer division gives whole seconds, and % 60 keeps the result below 60.
    val diff = (animatedTimer.value / 1000) % 60
    // The block reruns only when the count changes. It pushes the count into flash mode and holds
    // HDR on until zero. At zero it fires the photo or video callback, then the touch-shot
    // callback, then clears takePhotoShotModeState.
    val animTimerState = remember(diff) {
        cameraUiVM.setFlashMode(diff)
        cameraUiVM.setHdrEnabled(diff != 0)

        if (diff == 0) {
            if (captureMode == CaptureMode.Photo) {
                onShutterClicked(true)
            } else {
                onVideoStartClicked(true)
            }
            onTouchShotClicked(true)
            takePhotoShotModeState.value = false
        }
        mutableStateOf(diff)
    }

    val infiniteTransition = rememberInfiniteTransition()
    // The pulse shows only above 1550, so with a 3 s timer "1" is visible for about 450 ms (values
    // 1999 to 1551) and then hidden before 0.
    if (diff > 0 && animatedTimer.value > 1550) {
        // pulse the remaining seconds: grow and fade out once per second
        val scale = infiniteTransition.animateFloat(
            initialValue = 1f,
            targetValue = 2f,
            animationSpec = infiniteRepeatable(animation = tween(1000), repeatMode = RepeatMode.Restart)
        )
        // Scale and fade use the same 1000 ms restart cycle, so each second's number grows to
        // twice its size while fading out.
        val alpha = infiniteTransition.animateFloat(
            initialValue = 1f,
            targetValue = 0f,
            animationSpec = infiniteRepeatable(animation = tween(1000), repeatMode = RepeatMode.Restart)
        )
        Column(
            modifier = Modifier.wrapContentSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The text shows the count saved when the remember block last ran, and it uses the
            // caller's modifier rather than the column's.
            Text(
                text = animTimerState.value.toString(),
                modifier = modifier.wrapContentSize(),
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = Color.White.copy(alpha = alpha.value),
                    fontSize = 60.sp * scale.value,
                    shadow = Shadow(
                        color = Color(0x66000000).copy(alpha = alpha.value),
                        blurRadius = 0.3f
                    )
                )
            )
        }
    }

    // Keyed on Unit, so this runs once after the first composition; setting trigger to 0 is what
    // starts the countdown animation. Disposal does nothing.
    DisposableEffect(Unit) {
        trigger = 0

        onDispose {
        }
    }
}

//endregion camera ui
