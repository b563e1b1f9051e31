/*
 * Only sets showDialog to true; the dialog is hidden by whoever owns that state.
 */
package app.camera.ui2

import androidx.compose.runtime.MutableState

class ShowDialogAction(
    val showDialog: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showDialog.value = true
    }
}
