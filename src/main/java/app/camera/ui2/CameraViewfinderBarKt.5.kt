package app.camera.ui2

import android.app.Activity
import android.provider.Settings
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import app.camera.prefs.WrapPreferenceDataStore
import app.camera.ui.CaptureMode
import app.camera.ui3.CameraUiViewModel
import app.collage.ClickGuard
import app.di.MiscUtils
import app.util.delayedStateReset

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
    if (prefsDataStore == null) return

    val frontFlashModeStr = prefsDataStore.getString(
        "pref_camera_front_flash_mode_key", "0"
    )
    // The back camera, the front camera whose stored flash mode starts with "0" (the default when
    // unset), and video all deliver the tap directly, with no screen flash.
    if (cameraId == 0
        || (cameraId == 1 && frontFlashModeStr.startsWith("0"))
        || shutter == CaptureMode.Video
    ) {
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

@Composable
fun screenFlashOverlay(
    modifier: Modifier,
    prefsDataStore: WrapPreferenceDataStore?,
    touchShotState: MutableState<Boolean>,
    touchShotOffsetState: MutableState<Offset>,
    isTouchShotState: MutableState<Boolean>,
    onFocusSingleTap: (Offset, Boolean) -> Unit
) {
    val clickChangeState = remember {
        mutableStateOf(touchShotState.value)
    }

    val context = LocalContext.current
    val activity = (context as Activity)
    // Falls back to 125 when the setting is missing, and is restored before the tap is delivered.
    val prevBrightness = Settings.System.getInt(
        activity.contentResolver,
        Settings.System.SCREEN_BRIGHTNESS,
        125
    )
    // Full brightness so the white box below lights the subject.
    ClickGuard.setBrightness(255, activity)

    SideEffect {
        delayedStateReset(300L, state = clickChangeState)
    }

    // While clickChangeState is true the white overlay stays up. Once it reads false the tap goes
    // through and touchShotState is cleared.
    if (!clickChangeState.value) {
        onFocusSingleTap(touchShotOffsetState.value, isTouchShotState.value)
        ClickGuard.setBrightness(prevBrightness, activity)
        touchShotState.value = false
    }

    Box(
        modifier = modifier.background(Color.White)
    )
}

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
    val captureMode: CaptureMode by MiscUtils.rememberLiveDataState(
        cameraUiVM.captureModeObservable,
        CaptureMode.Photo
    )
    var trigger by remember {
        mutableStateOf(timerValue)
    }
    // trigger starts at timerValue, so the first target is timerValue * 1000 + 999. Once trigger
    // drops to 0 the value runs linearly down to 999 over timerValue seconds. With timerValue 3 it
    // goes from 3999 to 999 in 3000 ms.
    val animatedTimer = animateIntAsState(
        targetValue = trigger * 1000 + 999,
        animationSpec = tween(durationMillis = timerValue * 1000, easing = LinearEasing),
        finishedListener = {},
    )
    // Whole seconds left: 2500 gives 2, and anything under 1000 (including the final 999) gives 0.
    // The % 60 keeps it within 0..59.
    val diff = (animatedTimer.value / 1000) % 60
    // Keyed on diff, so this block runs once per whole-second change. At 0 it fires the photo or
    // video callback according to captureMode, then leaves timer mode.
    val animTimerState = remember(diff) {
        // Flash mode gets the current second count, and HDR stays enabled while diff is nonzero.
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
    // In the last second (1000..1999) the numeral only shows above 1550, so it is hidden for about
    // the final 550 ms.
    if (diff > 0 && animatedTimer.value > 1550) {
        // pulse the remaining seconds: grow and fade out once per second
        val scale = infiniteTransition.animateFloat(
            initialValue = 1f,
            targetValue = 2f,
            animationSpec = infiniteRepeatable(animation = tween(1000), repeatMode = RepeatMode.Restart)
        )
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

    // Runs once, after the first composition. Setting trigger to 0 here starts the countdown, so
    // the first frame shows the full start value.
    DisposableEffect(Unit) {
        trigger = 0

        onDispose {
        }
    }
}

//endregion camera ui
