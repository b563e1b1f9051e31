/*
 * Chooses the LocaleList2 implementation once, on first access, by whether the API level is at
 * least N (24).
 */
package locale

import android.os.Build

object LocaleLists {
    val localeList: LocaleList2 =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            a0.m_2()
        } else {
            a2.c_2()
        }
}
