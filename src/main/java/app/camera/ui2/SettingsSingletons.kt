/*
 * Provides composable slots for a settings screen: a white divider, eight empty placeholders and a
 * yellow 96dp surface that hosts the divider.
 */
package app.camera.ui2

import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.material.Surface
import androidx.compose.material.MaterialTheme
import androidx.compose.material.contentColorFor
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.layout.height
import androidx.compose.ui.unit.dp

object SettingsSingletons {
    val firstContent: @Composable () -> Unit = {
        Divider(
            color = Color.White,
        )
    }

    val secondContent: @Composable () -> Unit = {

    }

    val thirdContent: @Composable () -> Unit = {

    }

    val fourthContent: @Composable () -> Unit = {

    }

    val fifthContent: @Composable () -> Unit = {

    }

    val sixthContent: @Composable () -> Unit = {

    }

    val seventhContent: @Composable () -> Unit = {

    }

    val eighthContent: @Composable () -> Unit = {

    }

    val ninthContent: @Composable () -> Unit = {

    }

    /**
     * The surface takes firstContent directly, so the white divider is drawn inside this yellow
     * 96dp box with small-shape corners; contentColorFor picks the colour paired with the theme's
     * surface colour, not with yellow.
     */
    val shutterFoilContent: @Composable () -> Unit = {
        Surface(
            modifier = Modifier.height(96.dp),
            shape = MaterialTheme.shapes.small,
            color = Color.Yellow,
            contentColor = contentColorFor(MaterialTheme.colors.surface),
            content = firstContent,
        )
    }
}
