package app.settings2

import android.content.Context
import androidx.compose.ui.platform.a2_2
import bl.e_2
import bm.o0_2
import r3.c_2

/**
 * Extension property; every Context gets the store named "fa-settings".
 */
val Context.dataStore by c_2("fa-settings", null, r3.a_2.INSTANCE, e_2.o(o0_2.c + a2_2.e()))
