package app.mediacodec

import android.media.MediaCodec
import android.media.MediaFormat
import java.nio.ByteBuffer

/**
 * Callbacks for the output file, encoder formats, encoded samples and stopping.
 */
interface EncoderListener {
    fun onPrepare(outPath: String)
    fun onVideoFormat(mediaFormat: MediaFormat)
    fun onAudioFormat(mediaFormat: MediaFormat)
    fun onEncodedData(trackIndex: Int, buffer: ByteBuffer, info: MediaCodec.BufferInfo)
    fun stop()
}
