/*
 * Keeps one StringStore created on the first getInstance call, whose context argument is unused.
 * The strings map lives in the companion, so it is shared no matter which instance is held.
 */
package app.strings

import android.content.Context

class StringStore {
    companion object {
        var instance: StringStore? = null

        var strings: HashMap<String, String>? = HashMap()

        fun getInstance(context: Context?): StringStore? {
            if (instance == null) {
                instance = StringStore()
            }
            return instance
        }
    }
}
