/*
 * Runs on its own thread: run sizes buffers from the platform minimum, opens the microphone, then
 * reads blocks until the thread is interrupted or a read fails, passing each filled block to the
 * listener. A failure before capture goes to onAudioError and ends the thread without reading;
 * once the loop is entered, finally stops and releases the recorder.
 */
package app.recorder

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder

/**
 * Captures 44.1 kHz stereo 16-bit PCM from the microphone until interrupted, handing each read
 * block to the listener. trackIndex is the muxer track the samples belong to.
 */
class RecordThread(private val listener: AudioCaptureListener, val trackIndex: Int) : Thread("RecordThread") {

    interface AudioCaptureListener {
        fun onAudioData(data: ByteArray, length: Int)
        fun onAudioError(errorMsg: String)
    }

    @SuppressLint("MissingPermission")
    override fun run() {
        val minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNELS, ENCODING)
        if (minSize <= 0) {
            listener.onAudioError("AudioRecord.getMinBufferSize: $minSize")
            return
        }
        val record = try {
            // The recorder's buffer is twice the minimum while each read asks for the minimum. For
            // example, a minimum of 3528 bytes gives a 7056-byte buffer and reads of up to 3528
            // bytes: 882 stereo 16-bit frames, or 20 ms at 44100 Hz.
            AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNELS, ENCODING, minSize * 2)
        } catch (e: RuntimeException) {
            listener.onAudioError("AudioRecord: ${e.message}")
            return
        }
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            listener.onAudioError("AudioRecord not initialized")
            record.release()
            return
        }
        try {
            record.startRecording()
            val buffer = ByteArray(minSize)
            while (!isInterrupted) {
                val read = record.read(buffer, 0, buffer.size)
                if (read > 0) {
                    // buffer is reused by the next read, so the listener gets its own copy of just
                    // the bytes read; a read of 0 is skipped and the loop goes on.
                    listener.onAudioData(buffer.copyOf(read), read)
                } else if (read < 0) {
                    listener.onAudioError("AudioRecord.read: $read")
                    break
                }
            }
        } finally {
            record.stop()
            record.release()
        }
    }

    companion object {
        const val SAMPLE_RATE = 44100
        const val CHANNELS = AudioFormat.CHANNEL_IN_STEREO
        const val ENCODING = AudioFormat.ENCODING_PCM_16BIT
    }
}
