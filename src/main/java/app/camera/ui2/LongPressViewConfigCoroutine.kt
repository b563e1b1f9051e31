/*
 * Copies the platform's long-press timeout, in milliseconds, from the pointer input scope's view
 * configuration into a mutable state, so composition can read it.
 */
package app.camera.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

class LongPressViewConfigCoroutine(private val longPressTime: MutableState<Long>) {
    suspend operator fun invoke(pointerScope: PointerInputScope) {
        val longPressTimeoutMillis: Long = pointerScope.viewConfiguration.longPressTimeoutMillis
        longPressTime.value = longPressTimeoutMillis
    }
}
