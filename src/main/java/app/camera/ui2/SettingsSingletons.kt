package app.camera.ui2

import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object SettingsSingletons {
    val firstContent: @Composable () -> Unit = {
        Divider(
            color = a1.p_2.e_5,
        )
    }

    /**
     * The second to ninth slots are empty and emit no UI.
     */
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
     * Reuses firstContent as its content, so changing that divider also changes what this draws.
     */
    val shutterFoilContent: @Composable () -> Unit = {
        a0.m_2.k(
            modifier = y.i0_2.h(Modifier, 96),
            shape = g0.e1_2.a_5.current.b,
            color = a1.p_2.i,
            contentColor = g0.j_2.b(g0.j_2.a_5.current.l()),
            content = firstContent,
        )
    }
}
