package com.fenvaro.simplevideoplayer

import app.player.PlayerState

/**
 * Creates the initial [PlayerState] of the player.
 */
object DefaultPlaybackStateFactory : () -> PlayerState {
    /**
     * Each call returns a new PlayerState; used as a lazy initializer, it runs once per activity.
     */
    override fun invoke() = PlayerState()
}
