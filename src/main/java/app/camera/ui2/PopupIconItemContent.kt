/*
 * Draws one option icon of a popup icon preference and uses the preference title as the content
 * description. The icon is tinted white when preference.valueIndex equals this item's index, and a
 * fixed color otherwise. This way each item shows whether it is the current choice.
 */
package app.camera.ui2

import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentAlpha
import androidx.compose.runtime.Composable
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.fenvaro.camera.fa.prefs.PopupIconsPreference

internal class PopupIconItemContent(
    private val iconResId: Int,
    private val preference: PopupIconsPreference,
    private val index: Int,
) {
    @NonRestartableComposable
    @Composable
    operator fun invoke() {
        Icon(
            painter = painterResource(id = iconResId),
            contentDescription = preference.title,
            modifier = Modifier.wrapContentSize(),
            tint = if (preference.valueIndex == index) {
                Color.White
            } else {
                // The alpha comes from LocalContentAlpha, so unselected items dim along with the
                // surrounding content.
                Color(0xFFA7A8AA).copy(alpha = LocalContentAlpha.current)
            }
        )
    }
}
