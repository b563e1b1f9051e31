package app.camera.ui2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import app.camera.ui3.CameraUiViewModel
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.lutres.LutFilter

/**
 * Draws one filter tile with a caption and handles selecting it or toggling the progress bar for
 * the filter already selected.
 */
@Composable
fun LutFilterItem(
    item: LutFilter,
    uiViewModel: CameraUiViewModel,
    onLutFilterClicked: (LutFilter) -> Unit = {},
    selectId: MutableState<Int>,
    scrollState: MutableState<Boolean>,
    onSideValueOfSelectLutFilterClicked: (Float) -> Unit,
    isShowProgress: MutableState<Boolean>,
    colorValue: Long,
    keepState: MutableState<Boolean>
) {
    val color = Color(colorValue)
    // Keeps the caption colour's RGB and sets alpha to 0.7, so the selected overlay tints the tile
    // rather than hiding it.
    val backgroundTransparentColor = color.copy(0.7f)
    val isSelected = selectId.value == item.id
    val cornerSize = Dimens.lutFilterCornerSize
    Column(
        modifier = Modifier
            .wrapContentSize()
            .padding(start = 3.dp, end = 3.dp),
        verticalArrangement = Arrangement.Center
    ) {
        Button(
            content = {
                ConstraintLayout {
                    // Only the top corners are rounded; the caption below rounds the bottom ones,
                    // so the two read as one tile.
                    Box(
                        modifier = Modifier
                            .clip(
                                RoundedCornerShape(
                                    topStart = cornerSize,
                                    topEnd = cornerSize,
                                )
                            )
                            .size(Dimens.lutFilterItemSize)
                    )
                }
                // Overlay marking the selected, downloaded filter
                if (isSelected && item.isDownloaded() && !keepState.value) {
                    // These calls run every time this content composes while the item stays
                    // selected and downloaded and keepState is false, not only on a click.
                    onLutFilterClicked(item)
                    uiViewModel.setLutFilter(item)
                    Row(
                        modifier = Modifier
                            .clip(
                                RoundedCornerShape(
                                    topStart = cornerSize,
                                    topEnd = cornerSize,
                                )
                            )
                            .size(Dimens.lutFilterItemSize)
                            .background(backgroundTransparentColor),
                        horizontalArrangement = Arrangement.Center
                    ) {
                        Image(
                            painter = painterResource(R.mipmap.ic_filter_selected),
                            contentDescription = item.name,
                            modifier = Modifier.wrapContentSize()
                        )
                    }
                }
            }, onClick = {
                if (!isSelected) {
                    // A first tap resets the side value and exposure to the filter's group default
                    // before applying the filter.
                    scrollState.value = true
                    val defaultValue = item.groupDefaultValue
                    onSideValueOfSelectLutFilterClicked(defaultValue)
                    uiViewModel.exposureCompensation.setValue(defaultValue)
                    onLutFilterClicked(item)
                    uiViewModel.enabledFlag.value = true
                    uiViewModel.setLutFilter(item)
                    // Selecting by id recomposes every item; only this one then shows the overlay.
                    selectId.value = item.id
                    isShowProgress.value = true
                } else {
                    // Tapping the already selected filter only shows or hides the progress bar.
                    isShowProgress.value = !isShowProgress.value
                }
            }, modifier = Modifier.wrapContentSize()
        )
        // Same width as the tile, so the bottom rounded corners line up with it.
        Text(
            text = item.titleDefault,
            style = TextStyle(color = Color(0xFFFEFEFE)),
            fontSize = 10.sp,
            modifier = Modifier
                .clip(
                    RoundedCornerShape(
                        bottomEnd = cornerSize,
                        bottomStart = cornerSize,
                    )
                )
                .width(Dimens.lutFilterItemSize)
                .background(color),
            textAlign = TextAlign.Center,
            maxLines = 1
        )
    }

}

/**
 * Reading value inside composition subscribes the caller to changes.
 */
fun unwrapLutFilter(state: State<LutFilter>): LutFilter {
    return state.value
}

fun unwrapBoolean(state: State<Boolean>): Boolean {
    return state.value
}
