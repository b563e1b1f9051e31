/*
 * Wraps a video encoder built from the mime, size and rates in an EncoderConfig. Each write call
 * feeds it one raw frame and then drains at most one output event to the listener. Every step runs
 * only while AppState.recordingState is 2, and that state is checked again after the blocking
 * input wait. Format changes go to onFormatChanged and non-empty encoded buffers go to
 * onSampleData, both tagged with the caller's trackIndex. The codec is only configured here, so it
 * must be started through the public codec field before write is called.
 */
package app.mediacodec

import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Log
import state.AppState

class AvcEncoder(
    private val listener: EncodeListener,
    config: EncoderConfig
) : FrameSink {

    /**
     * Configured at construction with the color format that EncoderConfig's companion picks once;
     * this class never starts or stops it.
     */
    val codec: MediaCodec = MediaCodec.createEncoderByType(config.videoMime).apply {
        val format = MediaFormat.createVideoFormat(config.videoMime, config.width, config.height).apply {
            setInteger(MediaFormat.KEY_COLOR_FORMAT, EncoderConfig.colorFormat)
            setInteger(MediaFormat.KEY_FRAME_RATE, config.frameRate)
            setInteger(MediaFormat.KEY_BIT_RATE, config.bitRate)
            setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, config.iFrameInterval)
        }
        configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
    }

    override fun write(trackIndex: Int, byteArray: ByteArray, timeUs: Int?) {
        // frames are only encoded in state 2
        if (AppState.recordingState != 2) return
        val bufferInfo: MediaCodec.BufferInfo = MediaCodec.BufferInfo()
        // A timeout of -1 blocks until an input buffer frees up, so write can stall the calling
        // thread.
        val inputIndex = codec.dequeueInputBuffer(-1)
        // Rechecked because the recording state may have changed during the blocking wait.
        if (inputIndex >= 0 && AppState.recordingState == 2) {
            val inputBuffer = codec.getInputBuffer(inputIndex)!!
            inputBuffer.clear()
            inputBuffer.put(byteArray, 0, byteArray.size)
            // The timestamp is System.nanoTime divided by 1000, so 3_000_000_000 ns gives
            // 3_000_000 us.
            codec.queueInputBuffer(
                inputIndex, 0, byteArray.size, (System.nanoTime() / 1000).coerceAtLeast(0),
                0
            )
        }
        if (AppState.recordingState != 2) return
        var outputIndex = -10
        try {
            // Returns at once with output or an info code; if this throws, the call returns
            // without draining.
            outputIndex = codec.dequeueOutputBuffer(bufferInfo, 0)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        // Only one dequeue happens per call, so encoded output can trail input by several frames
        // when the codec holds them.
        when (outputIndex) {
            MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED -> {
                // ignored
            }

            MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                Log.i("MediaCodecVideoEncoder", "INFO_OUTPUT_FORMAT_CHANGED")
                val format = codec.outputFormat
                listener.onFormatChanged(trackIndex, format)
            }

            MediaCodec.INFO_TRY_AGAIN_LATER -> {
                Log.i("MediaCodecVideoEncoder", "INFO_TRY_AGAIN_LATER: ")
            }

            else -> {
                val outputBuffer = codec.getOutputBuffer(outputIndex)
                if (outputBuffer != null) {
                    // Zero-size buffers are released without reaching the listener.
                    if (bufferInfo.size != 0) {
                        listener.onSampleData(trackIndex, outputBuffer, bufferInfo)
                    }
                }
                // Returns the buffer to the codec; without this the codec runs out of output
                // buffers and stalls.
                codec.releaseOutputBuffer(outputIndex, false)
            }
        }
    }
}
