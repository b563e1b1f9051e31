package app.camera.ui2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.camera.ui3.UiViewModel
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.lutres.LutFilter

@Composable
fun LutFilterPanel(
    selectId: MutableState<Int>,
    onLutFilterClicked: (LutFilter?) -> Unit,
    uiViewModel: UiViewModel,
    cameraFinderTranslateStates: Boolean,
    tempClickPage: MutableState<Int>,
    scrollState: MutableState<Boolean>
) {
    val cornerSize = XSmall
    // The label uses this color at full strength and the selection overlay uses it at half alpha.
    val color = Color(0xFFB0A391)

    Column(
        modifier = Modifier.wrapContentSize().padding(start = 6.5.dp, end = 3.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Local state is reset before the callback and the view model both receive null, so
        // selectId is already 0 when they run.
        Button(
            onClick = {
                // Clears the current filter selection
                selectId.value = 0
                tempClickPage.value = -1
                scrollState.value = false
                onLutFilterClicked(null)
                uiViewModel.selectLutFilter(null)
            },
            modifier = Modifier.wrapContentSize()
        ) {
            Image(
                painter = painterResource(R.mipmap.original),
                contentDescription = "None",
                modifier = Modifier
                    .clip(RoundedCornerShape(topStart = cornerSize, topEnd = cornerSize))
                    .size(FilterItemSize)
            )
            // The overlay appears only while selectId is 0, the value the click handler sets, so
            // "original" shows as selected after a reset. It uses the same size and top-corner
            // clip as the image so it covers it exactly.
            if (selectId.value == 0) {
                // Selection overlay drawn on top of the original item
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(topStart = cornerSize, topEnd = cornerSize))
                        .size(FilterItemSize)
                        .background(color.copy(alpha = 0.5f)),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(R.mipmap.ic_filter_selected),
                        contentDescription = "test",
                        modifier = Modifier.wrapContentSize()
                    )
                }
            }
        }
        // The image clips only its top corners and this label only its bottom ones, at the same
        // width, so together they form one rounded tile.
        Text(
            text = stringResource(R.string.original),
            modifier = Modifier
                .clip(RoundedCornerShape(bottomEnd = cornerSize, bottomStart = cornerSize))
                .width(FilterItemSize)
                .background(color),
            fontSize = 10.sp,
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = TextStyle(color = Color(0xFFFEFEFE))
        )
    }
}

/**
 * This returns the state's current value; a read made during composition is tracked as a direct
 * read would be.
 */
fun unwrapBoolean2(state: State<Boolean>): Boolean {
    return state.value
}

fun unwrapList(state: State<List<*>>): List<*> {
    return state.value
}
