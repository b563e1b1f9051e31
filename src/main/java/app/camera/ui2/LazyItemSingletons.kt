/*
 * One shared lazy-list item lambda that emits a blank 65 dp spacer, so every use gets the same
 * instance.
 */
package app.camera.ui2

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object LazyItemSingletons {
    val lazyItemContent: @Composable LazyItemScope.() -> Unit = {
        // 列表中的空白占位项
        Spacer(
            modifier = Modifier.height(65.dp),
        )
    }
}
