/*
 * Callback that hides a dialog by setting its shared show flag to false.
 */
package app.camera.ui2

import androidx.compose.runtime.MutableState

class HideDialogAction(private val showDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showDialog.value = false;
    }
}
