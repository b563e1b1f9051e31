/*
 * Holds two fixed composable lambdas, a bold one-line continue label and a filled heart icon, so
 * callers can pass the same instances as slot content instead of building new lambdas.
 */
package app.camera.ui2

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import ar.selfie.beauty.camera.R
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight

object PhotoActionSingletons {
    /**
     * Black 11sp bold text limited to one line, so a long translated label is clipped rather than
     * wrapped.
     */
    val continueButtonContent: @Composable () -> Unit = {
        Text(
            stringResource(R.string.method_of_continue_take_photo),
            color = Color(0xFF000000),
            style = TextStyle(
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
            ),
            maxLines = 1,
        )
    }

    val favoriteIconContent: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Favorite,
            contentDescription = "",
        )
    }
}
