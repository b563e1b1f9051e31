/*
 * Groups a ScrollState and CoroutineScope with a mutable selected index that starts null.
 */
package app.camera.ui2

import androidx.compose.foundation.ScrollState
import kotlinx.coroutines.CoroutineScope

class ScrollStateHolder(val scrollState: ScrollState,
 val coroutineScope : CoroutineScope) {
  var selectedIndex: Int? = null
}
