/*
 * Renders one adorn as a lazy list item by passing the adorn, its click handler, the shared
 * selected-id state and the view model to AdornItem; the LazyItemScope argument is not used.
 */
package app.camera.ui2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.camera.ui3.CameraUiViewModel
import com.fenvaro.camera.fa.data.Adorn

class AdornItemContent(
    private val adorn: Adorn,
    private val onAdornClicked: (Adorn) -> Unit,
    private val selectId: MutableState<Long>,
    private val uiViewModel: CameraUiViewModel
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        AdornItem(adorn, onAdornClicked, selectId, uiViewModel);
    }
}
