package app.camera.ui2

import androidx.compose.runtime.MutableState
import app.camera.ui3.CameraUiViewModel
import com.fenvaro.camera.fa.data.Adorn

/**
 * Adds one grid item per adorn, in list order. A null or empty list adds nothing. Every cell gets
 * the same click handler, selection state and view model.
 */
class AdornGridContent(
    val children: List<Adorn>?,
    val onAdornClicked: (Adorn) -> Unit,
    val selectId: MutableState<Long>,
    val uiViewModel: CameraUiViewModel,
) : Function1<LazyContentScope, Unit> {
    override fun invoke(gridScope: LazyContentScope) {
        if (children.isNullOrEmpty().not()) {
            children!!.forEach {
                gridScope.addItems(null) {
                    AdornItemContent(it, onAdornClicked, selectId, uiViewModel)(this)
                }
            }
        }
    }
}
