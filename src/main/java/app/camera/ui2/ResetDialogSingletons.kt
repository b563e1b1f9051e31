/*
 * Supplies fixed composable slots for a dialog that restores default beauty settings: confirm and
 * cancel labels, a title and a body line, and a pager page lambda. Keeping them as object
 * properties lets each one be passed by reference as slot content.
 */
package app.camera.ui2

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import ar.selfie.beauty.camera.R
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.wrapContentHeight
import com.google.accompanist.pager.PagerScope
import com.google.accompanist.pager.ExperimentalPagerApi

object ResetDialogSingletons {
    /**
     * The opt-in is needed because PagerScope comes from the experimental Accompanist pager API;
     * the lambda ignores both the scope and the page index and emits nothing.
     */
    @OptIn(ExperimentalPagerApi::class)
    val pagerContent: @Composable (PagerScope, Int) -> Unit = { _, _ -> }

    /**
     * The RowScope receiver matches the content slot of Material buttons; this is a pink 15sp
     * label.
     */
    val confirmButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.photos_backup_settings_oq_dialog_confirm_button),
            color = Color(0xFFFE52AA),
            fontSize = 15.sp
        )
    }

    /**
     * In ARGB, 0x801A1A1A is dark grey at about half alpha (0x80 is 128 of 255), so cancel looks
     * dimmer than confirm.
     */
    val cancelButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.photos_reportabuse_dialog_cancel_button),
            color = Color(0x801A1A1A),
            fontSize = 15.sp
        )
    }

    val recoverTitleContent: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.recover_default_beauty_title),
            fontSize = 15.sp,
            maxLines = 1,
            color = Color(0xFF191919),
            modifier = Modifier.wrapContentHeight(),
            style = TextStyle(
                textAlign = TextAlign.Center,
            )
        )
    }

    /**
     * Same styling as the title, a single centred near-black line; only the string resource
     * differs.
     */
    val recoverTextContent: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.recover_default_beauty),
            fontSize = 15.sp,
            maxLines = 1,
            color = Color(0xFF191919),
            modifier = Modifier.wrapContentHeight(),
            style = TextStyle(
                textAlign = TextAlign.Center,
            )
        )
    }
}
