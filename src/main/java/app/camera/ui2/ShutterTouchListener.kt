/*
 * Turns shutter touch events into either a tap or a long shot. A down event records the start
 * time. Later events that are neither down nor up start the long shot once the press passes
 * longPressTime and the preference is on. Up or cancel either ends the long shot or reports a tap,
 * and a tap cancels any running countdown.
 */
package app.camera.ui2

import android.view.MotionEvent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.camera.ui3.CameraUiViewModel
import kotlin.jvm.internal.Ref

class ShutterTouchListener(
    private val uiViewModel: CameraUiViewModel,
    private val totalOfContinueTakePhoto: Int,
    private val clickStartMillis: Ref.LongRef,
    private val longPressState: MutableState<Boolean>,
    private val openTakePhotoPref: State<Boolean>?,
    private val onLongShotUp: () -> Unit,
    private val onShutterClicked: (Boolean?) -> Unit,
    private val longPressTime: MutableState<Long>,
    private val onLongShotPressed: () -> Unit,
    private val countDownTimerState: State<Boolean>
) : Function1<MotionEvent, Boolean> {
    override fun invoke(event: MotionEvent): Boolean {
        var consumed: Boolean
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                uiViewModel.timerSeconds.value = totalOfContinueTakePhoto
                clickStartMillis.element = System.currentTimeMillis()
                // Returning true on down keeps the rest of the gesture coming to this listener.
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A null preference counts as off, so in that case a release is always handled as
                // a tap.
                if (!longPressState.value || !(openTakePhotoPref?.value ?: false)) {
                    if (countDownTimerState.value) {
                        // Releasing during a countdown cancels it
                        onShutterClicked(false)
                        uiViewModel.setCountDownRunning(false)
                        uiViewModel.setCountdownEnabled(false)
                        uiViewModel.setCountDownTime(0)
                    } else {
                        onShutterClicked(true)
                    }
                    consumed = false
                } else {
                    longPressState.value = false
                    onLongShotUp()
                    consumed = false
                }
            }
            else -> {
                // Start the long shot once the press has lasted the long-press timeout
                if (!longPressState.value && System.currentTimeMillis() - clickStartMillis.element >= longPressTime.value) {
                    if (openTakePhotoPref?.value ?: false) {
                        longPressState.value = true
                        onLongShotPressed()
                    }
                }
                consumed = false
            }
        }
        return consumed
    }
}
