/*
 * Mutable holder for a window index, position and play-when-ready flag, defaulting to the start.
 */
package app.player

data class PlayerState(
    var window: Int = 0,
    var position: Long = 0,
    var whenReady: Boolean = true,
)
