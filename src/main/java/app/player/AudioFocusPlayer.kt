package app.player

import ad.a1_2
import ad.c1_2
import ad.d1_2
import ad.h_2
import ad.m1_2
import ad.o0_2
import ad.p1_2
import ad.p_2
import ad.q0_2
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.AudioManager.AUDIOFOCUS_GAIN
import android.media.AudioManager.AUDIOFOCUS_LOSS
import android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
import android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
import android.media.AudioManager.AUDIOFOCUS_REQUEST_GRANTED
import android.os.Build
import android.os.Looper
import android.view.SurfaceView
import android.view.TextureView
import androidx.media.AudioAttributesCompat
import com.google.android.exoplayer2.source.TrackGroupArray
import le.g_2
import pe.s_2
import zd.r_2

/**
 * Forwards the p_2 calls to player, except that W0 requests or abandons audio focus around
 * playback.
 */
class AudioFocusPlayer(
    private val audioAttributes: AudioAttributesCompat,
    private val audioManager: AudioManager,
    private val player: m1_2,
) : p_2 {

    /**
     * Set on a transient loss or on a granted request, so the next focus gain resumes playback.
     */
    private var resumeOnFocusGain = false

    private val focusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            AUDIOFOCUS_GAIN -> {      //  获得焦点
                // Volume goes back to 1.0 to undo the 0.2 duck.
                if (resumeOnFocusGain || player.F0()) {
                    player.W0(true)
                    player.v(1.0f)
                }
                resumeOnFocusGain = false
            }
            AUDIOFOCUS_LOSS -> {      // 长时间持有完全。调用abandonAudioFocus（）；
                // A permanent loss pauses playback and gives up the focus request.
                abandonFocus()
            }
            AUDIOFOCUS_LOSS_TRANSIENT -> {   // 暂时性完全丧失，并且很快就会回到我们身边，但是我们仍然应该停止，但不放弃我们的焦点。
                // Remembers the F0 state from before the pause, so a later gain restores it.
                resumeOnFocusGain = player.F0()
                player.W0(false)
            }
            AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {    // 暂时性丧失并且允许保持播放，同时“闭合”
                if (player.F0()) {
                    // Ducking lowers the volume to 0.2 and leaves playback running.
                    player.v(0.2f)
                }
            }
        }
    }

    /**
     * Lazy because AudioFocusRequest exists only from API 26; it is read only in the API 26
     * branches.
     */
    private val focusRequest: AudioFocusRequest by lazy {
        val builder = AudioFocusRequest.Builder(AUDIOFOCUS_GAIN)
        val audioAttrs = audioAttributes.a.b() as AudioAttributes
        builder.setAudioAttributes(audioAttrs)
            .setOnAudioFocusChangeListener(focusChangeListener)
            .build()
    }

    override fun F0(): Boolean = player.F0()

    override fun O0(surfaceView: SurfaceView?) {
        player.O0(surfaceView)
    }

    override fun Q0(listener: d1_2.c_2?) {
        player.d.Q0(listener)
    }

    override fun T0(listener: d1_2.e_2) {
        player.T0(listener)
    }

    override fun X0(): Long = player.X0()

    override fun a1(): List<be.a_2> {
        player.x()
        return player.G
    }

    override fun b(listener: r_2?) {
        player.x()
        player.d.b(listener)
    }

    override fun b1(): Int = player.b1()

    override fun C0(): Long {
        player.x()
        return h_2.c(player.d.D.r)
    }

    override fun H0(rememberPosition: Boolean) {
        player.x()
        player.d.H0(rememberPosition)
    }

    override fun K0(): Int = player.K0()

    override fun M0(): s_2 = player.L

    override fun g1(): p1_2 = player.g1()

    override fun L0(textureView: TextureView?) {
        player.x()
        // Acts only when the given view is the same instance as player.y; null or any other view
        // is ignored.
        if (textureView != null && textureView === player.y) {
            player.l()
        }
    }

    override fun V0(): a1_2 = player.V0()

    override fun N(repeatMode: Int) {
        player.x()
        player.d.N(repeatMode)
    }

    override fun O(playbackParameters: c1_2) {
        player.x()
        player.d.O(playbackParameters)
    }

    override fun P(): c1_2 = player.P()

    override fun j1(): Long = player.j1()

    override fun y() {
        player.y()
    }

    override fun release() {
        player.release()
    }

    override fun A0(): Int = player.A0()

    override fun Z0(): Long {
        player.x()
        return player.d.Z0()
    }

    override fun q1(): Long = player.q1()

    override fun l1() {
        player.j(player.X0())
    }

    override fun o1() {
        player.j(-player.q1())
    }

    override fun k1() {
        player.k1()
    }

    override fun t(): Int = player.t()

    override fun isPlaying(): Boolean = player.isPlaying()

    override fun S0(): Int = player.S0()

    override fun i1(): Boolean = player.i1()

    override fun W0(play: Boolean) {
        if (play) {
            // API 26 and up use the request object; older versions use the listener overload,
            // which takes a stream type as its second argument.
            val result: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioManager.requestAudioFocus(focusRequest)
            } else {
                audioManager.requestAudioFocus(
                    focusChangeListener,
                    audioAttributes.a.a(),
                    AUDIOFOCUS_GAIN
                )
            }
            if (result == AUDIOFOCUS_REQUEST_GRANTED) {
                // The GAIN branch is run directly with the flag set, so a granted request starts
                // playback at full volume. It calls player.W0, not this override, so it does not
                // recurse.
                resumeOnFocusGain = true
                focusChangeListener.onAudioFocusChange(AUDIOFOCUS_GAIN)
            }
        } else {
            abandonFocus()
        }
    }

    fun abandonFocus() {
        // Playback is paused before focus is released, on every path that ends here.
        player.W0(false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.abandonAudioFocusRequest(focusRequest)
        } else {
            audioManager.abandonAudioFocus(focusChangeListener)
        }
    }

    override fun N0(): Int = player.N0()

    override fun f1(): TrackGroupArray = player.f1()

    override fun c1(rendererIndex: Int): Boolean = player.E0().a.a.get(rendererIndex)

    override fun h1(): Looper = player.d.p

    override fun d1(surfaceView: SurfaceView?) {
        player.d1(surfaceView)
    }

    override fun getCurrentPosition(): Long = player.getCurrentPosition()

    override fun getDuration(): Long = player.getDuration()

    override fun m1(textureView: TextureView?) {
        player.m1(textureView)
    }

    override fun n1(): g_2 = player.n1()

    override fun G0(): o0_2 = player.G0()

    override fun a(): le.h_2 {
        player.x()
        return player.d.e_5
    }

    override fun p1(): q0_2 = player.d.C

    override fun stop() {
        player.I0(false)
    }

    override fun B0(): Boolean = player.B0()

    override fun D0(windowIndex: Int, positionMs: Long) {
        player.D0(windowIndex, positionMs)
    }

    override fun I0(reset: Boolean) {
        player.I0(reset)
    }

    override fun P0(listener: d1_2.e_2) {
        player.P0(listener)
    }

    override fun R0(): Boolean = player.R0()

    override fun U0() {
        player.U0()
    }

    override fun Y0(): Long = player.Y0()
}
