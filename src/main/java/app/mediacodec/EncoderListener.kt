package app.mediacodec

import android.media.MediaCodec
import android.media.MediaFormat
import java.nio.ByteBuffer

/**
 * Callbacks for encoder formats, encoded samples, errors and stopping.
 */
interface EncoderListener {
    fun onInputFormat(mediaFormat: MediaFormat)
    fun onOutputFormat(mediaFormat: MediaFormat)
    fun onEncodedData(trackIndex: Int, buffer: ByteBuffer, info: MediaCodec.BufferInfo)
    fun onError(message: String)
    fun stop()
}
