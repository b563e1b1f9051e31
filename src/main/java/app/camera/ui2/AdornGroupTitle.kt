/*
 * Renders one pager tab label for an adorn group. The label is the group's title capitalized for
 * the current locale, tinted, 12sp, centred on one line, with horizontal padding from Dimens. The
 * pager's current page is read at each composition, so the label turns bold only while its index
 * is the selected page and goes back to regular when the pager moves on.
 */
package app.camera.ui2

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.google.accompanist.pager.PagerState
import com.fenvaro.camera.fa.data.AdornGroup
import com.google.accompanist.pager.ExperimentalPagerApi

@OptIn(ExperimentalPagerApi::class)
class AdornGroupTitle(
    private val group: AdornGroup,
    private val tintColor: Color,
    private val pagerState: PagerState,
    private val index: Int
) {
    @Composable
    operator fun invoke() {
        // Null leaves the weight unspecified, so unselected labels keep the weight they inherit.
        var fontWeight: FontWeight? = null;
        val modifier = Modifier.wrapContentWidth();
        val horizontalPadding = Dimens.tabHorizontalPadding;
        // The padding is added after wrapContentWidth, so it adds space on both sides of the
        // measured text.
        val paddedModifier = modifier.padding(start = horizontalPadding, end = horizontalPadding);

        val groupTitle = group.title;
        // A group with a null title gets an empty label, so Text never receives null.
        val text = groupTitle?.capitalize(Locale.current) ?: "";
        // The title of the selected page is bold
        if (pagerState.currentPage == index) {
            fontWeight = FontWeight.Bold;
        }

        val style = TextStyle(color = tintColor, fontWeight = fontWeight);
        Text(text, paddedModifier, fontSize = 12.sp, textAlign = TextAlign.Center, maxLines = 1, style = style);
    }
}
