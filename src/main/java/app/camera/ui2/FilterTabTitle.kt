/*
 * Renders the tab label for one filter group page. It shows the explicit title when one is given,
 * and otherwise the group's title capitalized for the current locale. The label is tinted, 12sp,
 * single-line and centred, with padding from Dimens. Whether it is bold depends on the pager's
 * current page together with the shared tempClickPage and scrollState values, so the label stays
 * regular until the user clicks or scrolls.
 */
package app.camera.ui2

import android.text.TextUtils
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.google.accompanist.pager.PagerState
import com.fenvaro.photos.lutres.LutFilterGroup
import com.google.accompanist.pager.ExperimentalPagerApi

@OptIn(ExperimentalPagerApi::class)
class FilterTabTitle(
    private val title: String?,
    private val group: LutFilterGroup,
    private val tintColor: Color,
    private val pagerState: PagerState,
    private val page: Int,
    private val tempClickPage: MutableState<Int>,
    private val scrollState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // Null keeps the inherited weight unless the check below sets bold.
        var fontWeight: FontWeight? = null;
        val modifier = Modifier.wrapContentWidth();
        val horizontalPadding = Dimens.tabHorizontalPadding;
        val paddedModifier = modifier.padding(start = horizontalPadding, end = horizontalPadding);

        // A non-empty explicit title is shown as given, without capitalization. A null or empty
        // title falls back to the group's title, and a group without a title gives an empty label.
        val text = if (title != null && !TextUtils.isEmpty(title)) {
            title
        } else {
            val groupTitle = group.getTitle()
            if (groupTitle != null) {
                groupTitle.capitalize(Locale.current) ?: ""
            } else {
                ""
            }
        }

        // The title is bold while its page is selected and the user has clicked or scrolled
        if (pagerState.currentPage == page && (tempClickPage.value != -1 || scrollState.value)) {
            fontWeight = FontWeight.Bold;
        }

        val style = TextStyle(color = tintColor, fontWeight = fontWeight);
        Text(text, paddedModifier, fontSize = 12.sp, textAlign = TextAlign.Center, maxLines = 1, style = style);
    }
}
