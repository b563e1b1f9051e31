package app.mediacodec

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaRecorder
import state.AppState

class AudioEncoder(
    private val listener: EncodeListener,
    config: EncoderConfig
) : FrameSink {

    val codec: MediaCodec = MediaCodec.createEncoderByType(config.audioMime).apply {
        val format = MediaFormat.createAudioFormat(
            config.audioMime,
            config.audioSampleRate,
            config.audioChannelCount
        ).apply {
            setInteger(MediaFormat.KEY_AAC_PROFILE, config.audioProfile)
            setInteger(MediaFormat.KEY_BIT_RATE, config.audioBitRate)
            // Input buffers are sized for 1024 * 10 = 10240 bytes; a larger PCM chunk may not fit.
            setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024 * 10)
        }
        configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
    }

    private var lastPresentationUs = 0L

    override fun write(trackIndex: Int, data: ByteArray, length: Int?) {
        // Only encodes in state 2. The state is checked again after the blocking dequeue because
        // it can change while waiting.
        if (AppState.recordingState != 2) return

        val inputIndex = codec.dequeueInputBuffer(-1)
        if (inputIndex >= 0 && AppState.recordingState == 2) {
            val buffer = codec.getInputBuffer(inputIndex)
            length?.let {
                // A non-positive length queues an empty end-of-stream buffer.
                if (it <= 0) {
                    val nowUs = System.nanoTime() / 1000
                    // Keeps timestamps from going backwards: the expression equals
                    // lastPresentationUs, so now 900 µs with last 1000 µs gives 1000.
                    val pts = if (nowUs < lastPresentationUs) lastPresentationUs - nowUs + nowUs else nowUs
                    codec.queueInputBuffer(inputIndex, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                } else {
                    buffer!!.clear()
                    buffer.put(data)
                    val nowUs = System.nanoTime() / 1000
                    val pts = if (nowUs < lastPresentationUs) lastPresentationUs - nowUs + nowUs else nowUs
                    codec.queueInputBuffer(inputIndex, 0, it, pts, 0)
                }
            } ?: return
        }

        var aacPacket: ByteArray? = null

        while (true) {
            val info = MediaCodec.BufferInfo()
            val outIndex = try {
                codec.dequeueOutputBuffer(info, 12000L)
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }

            when (outIndex) {
                // Format callbacks are serialized on one shared class lock, also taken below.
                MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> synchronized(MediaRecorder.AudioEncoder::class.java) {
                    listener.onFormatChanged(TRACK_AUDIO, codec.outputFormat)
                }

                MediaCodec.INFO_TRY_AGAIN_LATER -> {
                    // 等待下一个周期
                }

                else -> {
                    var outLength = info.size
                    //配置帧
                    if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                        // Codec config data is not passed on as a sample.
                        outLength = 0
                    }
                    // 结束帧
                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                        return
                    }

                    val outBuffer = codec.getOutputBuffer(outIndex)

                    if (outLength != 0) {
                        // Reported on every sample; the muxer adds the track only the first time.
                        synchronized(MediaRecorder.AudioEncoder::class.java) {
                            listener.onFormatChanged(TRACK_AUDIO, codec.outputFormat)
                        }
                        listener.onSampleData(TRACK_AUDIO, outBuffer!!, info)

                        // 写音频adts头部
                        lastPresentationUs = info.presentationTimeUs
                        // Room for the 7-byte ADTS header in front of the payload; the array is
                        // reused and only grows.
                        val packetLen = outLength + 7
                        if (aacPacket == null || aacPacket.size < packetLen) {
                            aacPacket = ByteArray(packetLen)
                        }
                        // AAC LC，44.1KHz，双声道
                        aacPacket[0] = 0xFF.toByte()
                        aacPacket[1] = 0xF9.toByte()
                        aacPacket[2] = 0x50.toByte()
                        aacPacket[3] = ((packetLen shr 11) + 0x80).toByte()
                        aacPacket[4] = (packetLen and 0x7FF shr 3).toByte()
                        aacPacket[5] = ((packetLen and 7 shl 5) + 0x1F).toByte()
                        aacPacket[6] = 0xFC.toByte()

                        outBuffer.get(aacPacket, 7, outLength)
                    }
                    codec.releaseOutputBuffer(outIndex, false)
                }
            }

            // Drain until no output is ready or recording leaves state 2.
            if (outIndex < 0 || AppState.recordingState != 2) break
        }
    }
}
