/*
 * Defines the one Typography used by AppTheme.ThemedContent in both dark and light mode.
 */
package app.theme2

import androidx.compose.material.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

/**
 * body1 fixes its text color whatever the theme, while button sets no color, so button text takes
 * its color from where it is drawn.
 */
object AppTypography {
    /**
     * Only body1 and button are given; every other style keeps Typography's parameter defaults.
     */
    val typography = Typography(
        body1 = TextStyle(
            color = Color.LightGray,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily.Default
        ),
        button = TextStyle(
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = FontFamily.Default,
            textAlign = TextAlign.Center
        )
    )
}
