/*
 * Registers a back-press handler with the dispatcher taken from a composition local and removes it
 * when the composable leaves or the dispatcher changes.
 */
package app.camera.ui2

import androidx.activity.OnBackPressedDispatcher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Reading this without a provided value calls MissingBackDispatcherProvider, which throws.
 */
val BackDispatcherLocal = staticCompositionLocalOf<OnBackPressedDispatcher>(MissingBackDispatcherProvider)

@Composable
fun BackPressHandler(onBackPressed: () -> Unit) {
    val currentOnBackPressed = rememberUpdatedState(onBackPressed)
    val scope = rememberCoroutineScope()
    val dispatcher: OnBackPressedDispatcher = BackDispatcherLocal.current
    // The callback is created once, and reading the handler through the updated state lets it call
    // the newest lambda without being registered again.
    val backCallback = remember { BackPressCallback(scope, currentOnBackPressed) }
    // Keyed on the dispatcher, so a new dispatcher disposes the old registration before adding the
    // callback again.
    DisposableEffect(dispatcher) {
        dispatcher.addCallback(backCallback)
        BackCallbackDisposable(backCallback)
    }
}
