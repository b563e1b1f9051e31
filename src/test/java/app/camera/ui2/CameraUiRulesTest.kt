/*
 * Unit checks, under Robolectric, of FocusController, BackPressCallback and SliderStepSnapper.
 * Time moves only when the main looper's virtual clock is idled forward, so the focus reset's
 * one-second delay can be hit to the millisecond.
 */
package app.camera.ui2

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The rules the camera screen's controls rest on: the focus box's states, the slider's snapping and a back press's handler. */
@RunWith(RobolectricTestRunner::class)
class CameraUiRulesTest {
    /**
     * Advances the paused main looper by ms of virtual time, running whatever falls due.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun focusBoxShowsTheResultOnlyForARunningFocusAndClearsItAfterASecond() {
        val focus = FocusController()
        // Without startFocusing, a success is ignored and the state stays Idle.
        focus.onFocusSuccess(true)
        assertEquals(FocusState.Idle, focus.getFocusState())

        focus.startFocusing()
        focus.onFocusFailed(true)
        assertEquals(FocusState.Failed, focus.getFocusState())
        // The reset falls due 1000 ms after the failure: still Failed at 999 ms, Idle one
        // millisecond later.
        idle(999)
        assertEquals(FocusState.Failed, focus.getFocusState())
        idle(1)
        assertEquals(FocusState.Idle, focus.getFocusState())

        // A new focus cancels the pending reset of the previous result.
        focus.startFocusing()
        focus.onFocusSuccess(true)
        idle(500)
        focus.startFocusing()
        // The earlier reset would have fallen due 500 ms into this wait.
        idle(1000)
        assertEquals(FocusState.Focusing, focus.getFocusState())
    }

    @Test
    fun aBackPressRunsTheLatestHandlerOnce() {
        var runs = 0
        val handler = androidx.compose.runtime.mutableStateOf<() -> Unit>({ runs++ })
        // The Unconfined scope lets the count be checked straight after the call.
        BackPressCallback(kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Unconfined), handler).handleOnBackPressed()
        assertEquals(1, runs)
    }

    @Test
    fun sliderSnapsToTheNearestTickWithinItsRangeAndReportsOnlyChanges() {
        val reported = ArrayList<Float>()
        val snapper = SliderStepSnapper(0f..10f, 1, listOf(0f, 0.5f, 1f), 5f) { reported.add(it) }
        // 12 lies above the 0..10 range and gives true with 10 reported; 2.4 gives true with 0
        // reported; 6 gives false and reports nothing.
        assertTrue(snapper(12f))
        assertTrue(snapper(2.4f))
        assertFalse(snapper(6f))
        assertEquals(listOf(10f, 0f), reported)
    }
}
