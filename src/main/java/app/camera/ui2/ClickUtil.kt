package app.camera.ui2

/** Rejects taps that follow the previous accepted one too closely. */
object ClickUtil {
    /** Time of the last accepted tap, in ms. */
    var lastClickTime = 0L

    /** Minimum time between two accepted taps, in ms. */
    const val clickInterval = 500L

    /** True when this tap comes within [clickInterval] of the last accepted one; an accepted tap is noted. */
    fun isFastDoubleClick(): Boolean {
        val now = System.currentTimeMillis()
        val fast = now - lastClickTime < clickInterval
        if (!fast) lastClickTime = now
        return fast
    }
}
