/*
 * Lazy list item that shows the whole LutFilterPanel, forwarding the shared selection,
 * clicked-page and scroll state along with the view model. Both the item scope and the index are
 * ignored, so every item shows the same panel.
 */
package app.camera.ui2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.camera.ui3.CameraUiViewModel
import com.fenvaro.photos.lutres.LutFilter

class FilterItemsContent(
    private val selectId: MutableState<Int>,
    private val onLutFilterClicked: (LutFilter?) -> Unit,
    private val uiViewModel: CameraUiViewModel,
    private val tempClickPage: MutableState<Int>,
    private val scrollState: MutableState<Boolean>,
    private val cameraFinderTranslateStates: State<Boolean>
) {
    @Composable
    operator fun invoke(items: LazyItemScope, i: Int) {
        // Reading cameraFinderTranslateStates.value here subscribes this item to that state, so
        // the panel recomposes with the new flag whenever it changes.
        LutFilterPanel(
            selectId,
            onLutFilterClicked,
            uiViewModel,
            cameraFinderTranslateStates.value,
            tempClickPage,
            scrollState
        );
    }
}
