package app.camera.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import app.camera.ui3.CameraUiViewModel
import com.fenvaro.camera.fa.data.Adorn

/**
 * Adds one grid item per adorn, in list order. A null or empty list adds nothing. Every cell gets
 * the same click handler, selection state, view model and dirty value.
 */
class AdornGridContent(
    val children: List<Adorn>?,
    val onAdornClicked: (Adorn) -> Unit,
    val selectId: MutableState<Long>,
    val uiViewModel: CameraUiViewModel,
    val dirty: Int,
) : Function1<CustomLazyGridScope, Unit> {
    override fun invoke(gridScope: CustomLazyGridScope) {
        if (children.isNullOrEmpty().not()) {
            children!!.forEach {
                gridScope.item(
                    null,
                    composableLambdaInstance(
                        -985541802,
                        true,
                        AdornCell(it, onAdornClicked, selectId, uiViewModel, dirty)
                    )
                )
            }
        }
    }

}
