/*
 * Wraps a SimpleExoPlayer so that playback follows Android audio focus. Starting playback first
 * requests focus, and stopping abandons it, while one listener resumes, pauses or ducks the player
 * as focus changes. resumeOnFocusGain is shared by the request path and the listener, so a gain
 * after a transient loss, or right after a granted request, restarts playback. On API 26 and up a
 * lazily built AudioFocusRequest is used; below that the legacy stream-type call is used.
 */
package app.player

import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.AudioManager.AUDIOFOCUS_GAIN
import android.media.AudioManager.AUDIOFOCUS_LOSS
import android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
import android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
import android.media.AudioManager.AUDIOFOCUS_REQUEST_GRANTED
import android.os.Build
import androidx.media.AudioAttributesCompat
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * Forwards the ExoPlayer calls to player, except that setPlayWhenReady requests or abandons audio focus
 * around playback.
 */
class AudioFocusPlayer(
    private val audioAttributes: AudioAttributesCompat,
    private val audioManager: AudioManager,
    private val player: SimpleExoPlayer,
) : ExoPlayer by player {

    /**
     * True when the next focus gain should restart playback; it is cleared after every gain.
     */
    private var resumeOnFocusGain = false

    private val focusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            AUDIOFOCUS_GAIN -> {      //  获得焦点
                // Volume goes back to 1.0 only when playing or due to resume, which undoes the 0.2
                // duck.
                if (resumeOnFocusGain || player.playWhenReady) {
                    player.playWhenReady = true
                    player.volume = 1.0f
                }
                resumeOnFocusGain = false
            }
            AUDIOFOCUS_LOSS -> {      // 长时间持有完全。调用abandonAudioFocus（）；
                abandonFocus()
            }
            AUDIOFOCUS_LOSS_TRANSIENT -> {   // 暂时性完全丧失，并且很快就会回到我们身边，但是我们仍然应该停止，但不放弃我们的焦点。
                // Remembers playWhenReady from before the pause, so a later gain restores it.
                resumeOnFocusGain = player.playWhenReady
                player.playWhenReady = false
            }
            AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {    // 暂时性丧失并且允许保持播放，同时“闭合”
                if (player.playWhenReady) {
                    // Ducks to a fifth of full volume while playback continues.
                    player.volume = 0.2f
                }
            }
        }
    }

    /**
     * Built on first use, which the version checks limit to API 26 and up. The same request object
     * is then passed to both requestAudioFocus and abandonAudioFocusRequest.
     */
    private val focusRequest: AudioFocusRequest by lazy {
        val builder = AudioFocusRequest.Builder(AUDIOFOCUS_GAIN)
        val audioAttrs = audioAttributes.unwrap() as AudioAttributes
        builder.setAudioAttributes(audioAttrs)
            .setOnAudioFocusChangeListener(focusChangeListener)
            .build()
    }

    override fun setPlayWhenReady(play: Boolean) {
        if (play) {
            val result: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioManager.requestAudioFocus(focusRequest)
            } else {
                audioManager.requestAudioFocus(
                    focusChangeListener,
                    audioAttributes.legacyStreamType,
                    AUDIOFOCUS_GAIN
                )
            }
            // If focus is not granted, playback is not started and playWhenReady is left as it
            // was.
            if (result == AUDIOFOCUS_REQUEST_GRANTED) {
                // The GAIN branch is run directly with the flag set, so a granted request starts
                // playback at full volume. It sets player.playWhenReady, not this override, so it does not
                // recurse.
                resumeOnFocusGain = true
                focusChangeListener.onAudioFocusChange(AUDIOFOCUS_GAIN)
            }
        } else {
            abandonFocus()
        }
    }

    fun abandonFocus() {
        player.playWhenReady = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.abandonAudioFocusRequest(focusRequest)
        } else {
            audioManager.abandonAudioFocus(focusChangeListener)
        }
    }

    override fun stop() {
        // Passes false, so playback stops without resetting the player.
        player.stop(false)
    }
}
