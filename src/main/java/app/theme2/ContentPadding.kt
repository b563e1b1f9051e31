package app.theme2

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes

object ContentPadding {
    /**
     * Passed as the shapes argument to MaterialTheme in AppTheme.ThemedContent.
     */
    val defaultPadding = Shapes(
        RoundedCornerShape(15),
        RoundedCornerShape(24),
        RoundedCornerShape(0)
    )

    /** The rounder of the theme's shapes, for popups drawn as a rounded panel. */
    val extraLargePadding = defaultPadding.medium
}
