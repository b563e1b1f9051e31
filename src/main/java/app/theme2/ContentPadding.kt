package app.theme2

import d0.f_2
import app.zoom.d1_2

object ContentPadding {
    /**
     * Passed as the third argument to s0_2.a in AppTheme.ThemedContent.
     */
    val defaultPadding = d1_2(
        f_2.a(15),
        f_2.a(24),
        f_2.a(0)
    )
}
