/*
 * Forwards a tap offset to the current single-tap callback, then sets the loading flag.
 */
package app.camera.ui2

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import app.camera.ui3.CameraUiViewModel

internal class SingleTapDispatch(
    private val uiViewModel: CameraUiViewModel,
    private val onSingleTap: State<((Offset) -> Unit)>
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // The State is read on each tap, so the latest callback stored in it is the one called.
        onSingleTap.value.invoke(offset)
        uiViewModel.setLoading(true)
    }
}
