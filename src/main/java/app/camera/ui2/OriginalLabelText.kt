/*
 * Renders the single-line, centered 12sp "original" label in the given tint, used as a composable
 * lambda. It is bold only while tempClickPage is -1 and scrollState is false, the values
 * ResetClickStateAction restores. Reading both states during composition makes the label recompose
 * whenever either one changes.
 */
package app.camera.ui2

import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.Modifier
import ar.selfie.beauty.camera.R

internal class OriginalLabelText(
    val tintColor: Color,
    val tempClickPage: MutableState<Int>,
    val scrollState: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A null fontWeight keeps the default weight; for example, tempClickPage 2 renders the
        // label unbolded.
        Text(
            text = stringResource(R.string.original),
            modifier = Modifier.wrapContentHeight(),
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = TextStyle(
                color = tintColor,
                fontWeight = if (tempClickPage.value == -1 && !scrollState.value) FontWeight.Bold else null
            )
        )
    }
}
