package app.mediacodec

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import state.AppState
import java.nio.ByteBuffer

class MediaMuxerWriter : EncoderListener {

    private var mediaMuxer: MediaMuxer? = null
    private var audioTrack: Int? = null
    private var videoTrack: Int? = null
    var started = false

    override fun onPrepare(outPath: String) {
        // A muxer left by a pause, stop or cancel during start-up (stopPipeline(false)) is
        // released before the next one is made.
        mediaMuxer?.release()
        mediaMuxer = MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    }

    override fun onAudioFormat(format: MediaFormat) {
        // Only the first format per track is added; repeats are ignored.
        if (audioTrack != null) return
        audioTrack = mediaMuxer?.addTrack(format)
        // MediaMuxer needs every track added before start, so it starts once both exist and
        // recording is active.
        if (videoTrack != null && audioTrack != null && AppState.recordingState == 2) {
            mediaMuxer?.start()
            started = true
        }
    }

    override fun onVideoFormat(format: MediaFormat) {
        if (videoTrack != null) return
        videoTrack = mediaMuxer?.addTrack(format)
        if (videoTrack != null && audioTrack != null && AppState.recordingState == 2) {
            mediaMuxer?.start()
            started = true
        }
    }

    override fun onEncodedData(trackIndex: Int, buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
        // Samples arriving before the muxer starts are dropped.
        if (audioTrack == null || videoTrack == null || AppState.recordingState != 2 || !started) {
            return
        }
        // Config data is written with zero length rather than as a sample.
        if ((info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) info.size = 0

        when (trackIndex) {
            TRACK_AUDIO -> {
                try {
                    mediaMuxer?.writeSampleData(audioTrack!!, buffer, info)
                } catch (e: IllegalStateException) {}
            }

            TRACK_VIDEO -> {
                try {
                    mediaMuxer?.writeSampleData(videoTrack!!, buffer, info)
                } catch (e: IllegalStateException) {}
            }
        }
    }

    override fun stop() {
        // Cleared so the next segment adds fresh tracks to a new muxer; with a null muxer, later
        // calls do nothing.
        started = false
        audioTrack = null
        videoTrack = null
        try {
            mediaMuxer?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mediaMuxer?.release()
        }
        mediaMuxer = null
    }
}
