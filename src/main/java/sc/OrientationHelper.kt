package sc

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.OrientationEventListener

/**
 * Turns the activity with the device: while orientationListener is enabled, turning the device sideways
 * shows the activity in landscape and turning it upright in portrait. isLandscape tells whether the next
 * full-screen tap goes to landscape.
 */
class OrientationHelper(val activity: Activity) {
    var isLandscape = true
    private var sensed: Int? = null

    val orientationListener: OrientationEventListener = object : OrientationEventListener(activity) {
        override fun onOrientationChanged(orientation: Int) {
            if (orientation == ORIENTATION_UNKNOWN) return
            val requested = when (orientation) {
                in 60..120 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                in 240..300 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                in 0..30, in 330..359 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                else -> return
            }
            // Only a turn of the device acts, so a full-screen tap is not undone while the device is held still.
            if (sensed != requested) {
                val first = sensed == null
                sensed = requested
                if (!first) {
                    activity.requestedOrientation = requested
                    isLandscape = requested == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
        }
    }
}
