package mc

import androidx.fragment.app.Fragment

/** What the PIN screen does once the right PIN is entered: the fragment it opens, and whether it replaces itself with it. */
interface PinCallback {
    fun onCancel()
    fun createNextFragment(): Fragment
    fun isReplace(): Boolean
}
