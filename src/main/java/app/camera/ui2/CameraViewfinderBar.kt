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

/**
 * 显示自动消失的组件，duration 控制显示时间
 */
@Composable
fun showAutoDismiss(state: MutableState<Boolean>, duration: MutableState<Long>) {
    ShowAutoDismissTimer(duration.value, state = state)
}


/* 滑动进度条停止时间 */
private const val SEEK_BAR_TIMEOUT_MILLIS: Long = 2000

@SuppressLint("RememberReturnType")
@Composable
fun BrightSliderView(
    modifier: Modifier = Modifier,
    onChangeExposureCompensation: (Int) -> Unit = {}
) {

    val uiViewModel: CameraUiViewModel = viewModel()
    val zoomLevel: State<Float> = uiViewModel.zoomLevel.observeAsState(0f)
    val levelEnabledObservable = uiViewModel.levelEnabledObservable.observeAsState(false)
    val exposureCompensationIndex = uiViewModel.exposureCompensation.observeAsState(false)

    // 进度条显示状态
    val isSeekBarVisible by remember(exposureCompensationIndex.value) {
        mutableStateOf(exposureCompensationIndex.value)
    }
    // 手指是否按下状态
    val holdDrageState = remember { mutableStateOf(false) }

    // The slider is never shown while level is enabled, even during a drag.
    if ((holdDrageState.value || isSeekBarVisible) && !levelEnabledObservable.value) {
        // Created inside the branch, so it resets to true each time the slider becomes visible
        // again.
        val state = remember { mutableStateOf(true) }
        val timerMillis = remember { mutableStateOf(SEEK_BAR_TIMEOUT_MILLIS) }
        showAutoDismiss(state, timerMillis)
        // Once the timer clears state, the selection is cleared on every recomposition until a
        // drag ends.
        if (!state.value)
            uiViewModel.setSelectedIndex(false)

        var offset by remember { mutableStateOf(Offset.Zero) }
        var maxOffset = Offset.Zero
        var initSlide = 0f
        val lineWidth = 2.dp
        val exposureStepCount = uiViewModel.exposureStepCount.observeAsState(0)
        var totalSlideMoveHeight = 0f
        val brightOffset = with(LocalDensity.current) {
            totalSlideMoveHeight = BrightSliderHeight.toPx()
            // The drag offset in px becomes a dp shift. The top spacer grows by it and the bottom
            // one shrinks by it, so the icon moves while the total height stays fixed.
            zoomLevel.value.toDp()
        }
        val cornerRadius = 0.dp
        // Pixel height of one exposure step along the slider
        val stepHeight = totalSlideMoveHeight / (exposureStepCount.value + 1)
        // Dragging up gives a negative y, so the sign flip makes upward drags raise the index, and
        // toInt truncates toward zero. For example, a 300 px slider with 5 steps gives a 50 px
        // step, and zoomLevel -120 gives index 2.
        val exposureIndex = -(zoomLevel.value / stepHeight).toInt()
        // Keyed on the index, so the callback fires once on entering this branch and then only
        // when the index changes, not on every drag pixel.
        remember(exposureIndex) {
            onChangeExposureCompensation.invoke(exposureIndex)
        }

        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Column(
                modifier = Modifier
                    .width(50.dp)
                    .pointerInput(Unit) {
                        // pointerInput(Unit) keeps the first gesture lambda, so initSlide and
                        // totalSlideMoveHeight are the values captured from that composition. Drag
                        // totals build up there, clamped to plus or minus the slider height, and
                        // not in later recompositions' locals.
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


@Composable
fun updateRadioState(uiViewModel: CameraUiViewModel, startRadioState: Boolean, changState: Boolean) {
    var isVideoRecording by remember { mutableStateOf(false) }
    if (changState) {
        ChangingStateView(Modifier.fillMaxSize())
    } else {
        // Forgotten while ChangingStateView is shown, so StartRadioView appears again after each
        // state change.
        val startState = remember { mutableStateOf(true) }
        if (startState.value) {
            isVideoRecording = true
            StartRadioView(Modifier.fillMaxSize(), startState)
        } else if (startRadioState) {
            // This runs on every recomposition while startRadioState holds and the start view has
            // finished.
            uiViewModel.videoRecording.value = true
            uiViewModel.setCountdownEnabled(false)
        }
        isVideoRecording = false
    }
}
