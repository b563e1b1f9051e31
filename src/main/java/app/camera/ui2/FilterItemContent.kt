/*
 * Renders the filter at a given position of a filter group as a lazy list item. It passes the
 * shared selection, scroll, progress and keep states, together with both callbacks, through to
 * LutFilterItem. Every item built by one instance takes its colour from selectColors at the same
 * colorIndex, which is fixed when the instance is constructed.
 */
package app.camera.ui2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.camera.ui3.CameraUiViewModel
import com.fenvaro.photos.lutres.LutFilter
import com.fenvaro.photos.lutres.LutFilterGroup

class FilterItemContent(
    private val group: LutFilterGroup,
    private val uiViewModel: CameraUiViewModel,
    private val onLutFilterClicked: (LutFilter) -> Unit,
    private val selectId: MutableState<Int>,
    private val scrollState: MutableState<Boolean>,
    private val onSideValueOfSelectLutFilterClicked: (Float) -> Unit,
    private val isShowProgress: MutableState<Boolean>,
    private val selectColors: Array<Long>,
    private val colorIndex: Int,
    private val keepState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(items: LazyItemScope, i: Int) {
        // When the group returns null for index i, nothing is emitted, so that slot stays empty
        // and does not fail.
        val filter: LutFilter? = group.get(i)
        if (filter != null)
            // selectColors.get(colorIndex) throws if colorIndex is outside the array; for example,
            // with three colours colorIndex must be 0, 1 or 2.
            LutFilterItem(
                item = filter,
                uiViewModel = uiViewModel,
                onLutFilterClicked = onLutFilterClicked,
                selectId = selectId,
                scrollState = scrollState,
                onSideValueOfSelectLutFilterClicked = onSideValueOfSelectLutFilterClicked,
                isShowProgress = isShowProgress,
                colorValue = selectColors.get(colorIndex),
                keepState = keepState
            );
    }
}
