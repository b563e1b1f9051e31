package app.mediacodec

import android.os.Handler
import android.os.Looper
import app.recorder.FormatProvider
import state.AppState
import com.fenvaro.media.matrix.recorder.OnRecordListener

class RecordSession(
    val formatProvider: FormatProvider,
    val muxerSink: EncodeListener,
    var recordListener: OnRecordListener?
) : FrameSink {

    val intervalMs = 100
    var audioEncoder: AudioEncoder? = null
    var videoEncoder: AvcEncoder? = null
    var startTimeMs: Long = 0
    var elapsedMs: Long = 0
    var baseOffsetMs: Long = 0

    /**
     * Fires 500 ms after start. It moves 1 to 2 only if still starting, and marks the segment
     * start time.
     */
    val handler = Handler(Looper.getMainLooper()) { msg ->
        // 延时结束后进入录制状态并开始计时
        if (msg.what == intervalMs && AppState.recordingState == 1) {
            startTimeMs = System.currentTimeMillis()
            AppState.recordingState = 2
        }
        true
    }

    override fun write(trackIndex: Int, data: ByteArray, length: Int?) {
        // Frames are dropped outside state 2; elapsed time counts from the delayed start.
        if (AppState.recordingState != 2) {
            return
        }
        when (trackIndex) {
            TRACK_AUDIO -> audioEncoder?.write(trackIndex, data, length)
            TRACK_VIDEO -> videoEncoder?.write(trackIndex, data)
        }
        elapsedMs = System.currentTimeMillis() - startTimeMs
        recordListener?.onRecording(elapsedMs + baseOffsetMs)
    }
}
