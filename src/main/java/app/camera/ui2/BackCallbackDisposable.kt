/*
 * Removes the wrapped back callback from its dispatcher when the Compose effect is disposed.
 */
package app.camera.ui2

import androidx.compose.runtime.DisposableEffectResult

class BackCallbackDisposable(private val callback: BackPressCallback) : DisposableEffectResult {
    override fun dispose() {
        callback.remove()
    }
}
