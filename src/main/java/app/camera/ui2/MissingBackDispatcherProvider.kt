/*
 * Default factory for BackDispatcherLocal that fails with IllegalStateException whenever no
 * dispatcher has been provided.
 */
package app.camera.ui2

import androidx.activity.OnBackPressedDispatcher

object MissingBackDispatcherProvider : Function0<OnBackPressedDispatcher> {

    override fun invoke(): OnBackPressedDispatcher {
        throw IllegalStateException("No Back Dispatcher provided".toString())
    }
}
