/*
 * Builds a SimpleExoPlayer with a default track selector and wraps it in AudioFocusPlayer using
 * music/media audio attributes. The wrapper is then attached to the supplied view. All setup runs
 * in init, so audioPlayer is ready once the constructor returns.
 */
package app.player

import android.content.Context
import android.media.AudioManager
import androidx.media.AudioAttributesCompat
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.StyledPlayerView

class PlayerController(
    val context: Context,
    val playerState: PlayerState,
    playerView: StyledPlayerView,
) {

    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    val audioPlayer: AudioFocusPlayer

    init {
        // These attributes supply both the legacy stream type and the focus request's attributes
        // inside AudioFocusPlayer.
        val audioAttributes = AudioAttributesCompat.Builder()
            .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
            .setUsage(AudioAttributesCompat.USAGE_MEDIA)
            .build()

        val trackSelector = DefaultTrackSelector(context)

        val player = SimpleExoPlayer.Builder(context)
            .setTrackSelector(trackSelector)
            .build()
        // The view drives playback through the focus wrapper, so focus changes act on the
        // player the view shows.
        audioPlayer = AudioFocusPlayer(audioAttributes, audioManager, player)
        playerView.player = audioPlayer
    }


}
