package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView

/**
 * Plays one video on a TextureView with a MediaPlayer; used by the camera's review screen and the
 * gallery. The player is prepared as soon as a Uri is set and gets the surface once the texture
 * is available, so start() works from onPrepared.
 */
class CompatVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : TextureView(context, attrs, defStyle), TextureView.SurfaceTextureListener {

    var mediaPlayer: MediaPlayer? = null
    var mSurfaceTexture: SurfaceTexture? = null
    var onPreparedListener: MediaPlayer.OnPreparedListener? = null
        private set
    var onCompletionListener: MediaPlayer.OnCompletionListener? = null
        private set
    var onInfoListener: MediaPlayer.OnInfoListener? = null
        private set

    /** True once the player is prepared and until it is released. */
    var isReady = false
        private set
    private var videoUri: Uri? = null
    private var surface: Surface? = null
    private var slideShow = false

    init {
        surfaceTextureListener = this
    }

    fun setOnPreparedListener(listener: MediaPlayer.OnPreparedListener?) {
        onPreparedListener = listener
    }

    fun setOnCompletionListener(listener: MediaPlayer.OnCompletionListener?) {
        onCompletionListener = listener
    }

    fun setOnInfoListener(listener: MediaPlayer.OnInfoListener?) {
        onInfoListener = listener
    }

    fun setVideoURI(uri: Uri?) {
        videoUri = uri
        openVideo()
    }

    val isPlaying: Boolean
        get() = isReady && mediaPlayer?.isPlaying == true

    fun start() {
        if (isReady) mediaPlayer?.start()
    }

    fun pause() {
        if (isPlaying) mediaPlayer?.pause()
    }

    /** During a slideshow the video plays through; leaving the slideshow pauses it. */
    fun setSlideShow(slideShow: Boolean) {
        this.slideShow = slideShow
        if (slideShow) start() else pause()
    }

    private fun openVideo() {
        val uri = videoUri ?: return
        releasePlayer(false)
        val player = MediaPlayer()
        mediaPlayer = player
        player.setOnPreparedListener {
            isReady = true
            onPreparedListener?.onPrepared(it)
            if (slideShow) it.start()
        }
        player.setOnCompletionListener { onCompletionListener?.onCompletion(it) }
        player.setOnInfoListener { mp, what, extra -> onInfoListener?.onInfo(mp, what, extra) ?: false }
        surface?.let { player.setSurface(it) }
        try {
            player.setDataSource(context, uri)
            player.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            // As MediaPlayer does for errors without an error listener, report completion.
            onCompletionListener?.onCompletion(player)
            releasePlayer(false)
        }
    }

    /** Stops and frees the player; clearTarget also forgets the Uri. */
    fun releasePlayer(clearTarget: Boolean) {
        mediaPlayer?.let {
            it.reset()
            it.release()
        }
        mediaPlayer = null
        isReady = false
        if (clearTarget) videoUri = null
    }

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        mSurfaceTexture = texture
        surface = Surface(texture).also { mediaPlayer?.setSurface(it) }
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        mediaPlayer?.setSurface(null)
        surface?.release()
        surface = null
        mSurfaceTexture = null
        return true
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
    }
}
