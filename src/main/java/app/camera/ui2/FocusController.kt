/*
 * Turns autofocus callbacks from FocusManager.Listener into Compose state that FocusUi reads. The
 * two start calls cancel any pending reset and enter Focusing. Success or failure is accepted only
 * while Focusing, and can post a return to Idle one second later on the main looper. Reset and
 * cancel go to Idle at once and drop any pending return.
 */
package app.camera.ui2

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import com.fenvaro.lib.cameracompat.FocusManager

class FocusController : FocusManager.Listener {
    @JvmField
    val focusState = mutableStateOf(FocusState.Idle)
    val focusPoint = mutableStateOf(Offset.Unspecified) // 默认未指定，绘制时居中

    private val handler = Handler(Looper.getMainLooper())

    // 延时恢复为空闲状态
    private val resetRunnable = Runnable { focusState.value = FocusState.Idle }

    override fun startFocusing() {
        handler.removeCallbacks(resetRunnable)
        focusState.value = FocusState.Focusing
    }

    override fun startFocusAtCenter() {
        handler.removeCallbacks(resetRunnable)
        focusState.value = FocusState.Focusing
        // Unspecified makes FocusUi draw the box in the middle of the canvas.
        focusPoint.value = Offset.Unspecified
    }

    override fun setFocusPoint(x: Float, y: Float) {
        focusPoint.value = Offset(x, y)
    }

    override fun onFocusSuccess(scheduleReset: Boolean) {
        // A result that arrives after reset or cancel is dropped, so a late callback cannot bring
        // the box back.
        if (getFocusState() != FocusState.Focusing) return
        focusState.value = FocusState.Success
        if (scheduleReset) {
            handler.postDelayed(resetRunnable, 1000)
        }
    }

    override fun onFocusFailed(scheduleReset: Boolean) {
        if (getFocusState() != FocusState.Focusing) return
        focusState.value = FocusState.Failed
        if (scheduleReset) {
            handler.postDelayed(resetRunnable, 1000)
        }
    }

    override fun reset() {
        focusState.value = FocusState.Idle
        handler.removeCallbacks(resetRunnable)
    }

    override fun cancelFocus() {
        handler.removeCallbacks(resetRunnable)
        focusState.value = FocusState.Idle
    }

    fun getFocusState(): FocusState {
        return focusState.value
    }

}
