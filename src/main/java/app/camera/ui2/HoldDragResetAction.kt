/*
 * Action that clears the shared hold-drag flag by setting it to false.
 */
package app.camera.ui2

import androidx.compose.runtime.MutableState

internal class HoldDragResetAction(
    private val holdDrageState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        holdDrageState.value = false
    }
}
