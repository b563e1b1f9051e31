/*
 * Dismiss handler that calls resetDefaults on the beauty view model, then clears the shared flag
 * that shows the dialog.
 */
package app.camera.ui2

import androidx.compose.runtime.MutableState
import app.camera.ui3.BeautyParamsViewModel

class DismissBeautyDialog(
    private val beautyVM: BeautyParamsViewModel,
    private val showDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        beautyVM.resetDefaults();
        showDialog.value = false;
    }
}
