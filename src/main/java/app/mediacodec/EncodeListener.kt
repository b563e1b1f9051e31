package app.mediacodec

import android.media.MediaCodec
import android.media.MediaFormat
import java.nio.ByteBuffer

/**
 * Receives encoder output; trackIndex is TRACK_VIDEO or TRACK_AUDIO.
 */
interface EncodeListener {
    fun onSampleData(
        trackIndex: Int,
        buffer: ByteBuffer,
        info: MediaCodec.BufferInfo
    )

    fun onFormatChanged(trackIndex: Int, format: MediaFormat)
}
