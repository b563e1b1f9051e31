package app.player

import ad.m1_2
import ad.p_2
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.Build
import androidx.media.AudioAttributesCompat
import androidx.media.AudioAttributesImplApi21
import androidx.media.AudioAttributesImplApi26
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.StyledPlayerView
import oe.a_2

class PlayerController(
    private val context: Context,
    private val playerState: PlayerState,
    playerView: StyledPlayerView,
) {

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private val audioPlayer: p_2

    init {
        val audioAttributesCompat = AudioAttributesCompat.b
        val builder: AudioAttributesImplApi21.a_2 =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) AudioAttributesImplApi26.a_2() else AudioAttributesImplApi21.a_2()
        builder.a.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
        builder.b(AudioAttributes.USAGE_MEDIA)
        val audioAttributes = AudioAttributesCompat(builder.a())

        val trackSelector = DefaultTrackSelector(context)

        val playerBuilder = m1_2.b_2(context)
        // playerBuilder.s is checked false before the track selector is set, and set true only
        // after that, just before m1_2 is built; keep this order.
        a_2.d(!playerBuilder.s)
        playerBuilder.d = trackSelector
        a_2.d(!playerBuilder.s)
        playerBuilder.s = true
        val player = m1_2(playerBuilder)
        playerView.player = player
        // The focus wrapper and playerView share one player instance, so focus changes act on the
        // player the view shows.
        audioPlayer = AudioFocusPlayer(audioAttributes, audioManager, player)
    }


}
