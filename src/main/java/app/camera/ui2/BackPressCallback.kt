/*
 * Adapts an OnBackPressedCallback so a back press runs a Compose-supplied handler inside a
 * coroutine scope.
 */
package app.camera.ui2

import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Passing true to the superclass creates the callback already enabled, so it handles back presses
 * as soon as it is added.
 */
class BackPressCallback(
    private val scope: CoroutineScope,
    private val onBackPressed: State<() -> Unit>,
) : OnBackPressedCallback(true) {

    // Runs the latest handler once, from the composition's scope
    override fun handleOnBackPressed() {
        scope.launch {
            onBackPressed.value.invoke()
        }
    }
}
