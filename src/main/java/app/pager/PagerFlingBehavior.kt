/*
 * A nested-scroll connection that consumes leftover fling motion on its enabled axes, so parents
 * do not receive it. It consumes nothing in the pre-scroll or pre-fling phases.
 */
package app.pager

import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.geometry.Offset

class PagerFlingBehavior(
    private val horizontal: Boolean,
    private val vertical: Boolean,
) : NestedScrollConnection {
    /**
     * Takes nothing before the child flings, so the child always gets the full velocity first.
     */
    override suspend fun onPreFling(
        available: Velocity
    ): Velocity {
        return Velocity.Zero
    }

    override suspend fun onPostFling(
        consumed: Velocity,
        available: Velocity
    ): Velocity {
        // Example: horizontal = true, vertical = false, available (300, -200) returns (300, 0).
        // The x part is consumed and y passes on.
        return Velocity(
            if (horizontal) available.x else 0f,
            if (vertical) available.y else 0f,
        )
    }

    override fun onPreScroll(
        available: Offset,
        source: NestedScrollSource
    ): Offset {
        return Offset.Zero
    }

    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource
    ): Offset {
        // Only leftover offset from fling-driven scrolling is consumed; drag scrolling passes
        // through untouched.
        return if (source == NestedScrollSource.Fling) {
            Offset(
                x = if (horizontal) available.x else 0f,
                y = if (vertical) available.y else 0f,
            )
        } else {
            Offset.Zero
        }
    }
}
