/*
 * Returns the shared click and scroll states to their idle values, -1 and false, as a callable
 * action.
 */
package app.camera.ui2

import androidx.compose.runtime.MutableState

internal class ResetClickStateAction(
    val tempClickPage: MutableState<Int>,
    val scrollState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        tempClickPage.value = -1
        scrollState.value = false
    }
}
