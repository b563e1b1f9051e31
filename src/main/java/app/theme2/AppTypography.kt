package app.theme2

import a1.p_2
import c2.b_2
import com.google.android.play.core.assetpacks.f2_2
import app.zoom.g2_2
import t1.r_2
import x1.c_2
import x1.g_2

object AppTypography {
    /**
     * Only body1 and button are given; every other style keeps g2_2's parameter defaults.
     */
    val typography = g2_2(
        body1 = r_2(
            color = p_2.d,
            fontSize = f2_2.w(16),
            fontWeight = g_2.v,
            fontFamily = c_2.p
        ),
        button = r_2(
            fontSize = f2_2.w(12),
            fontWeight = g_2.r,
            fontFamily = c_2.p,
            textAlign = b_2(3)
        )
    )
}
