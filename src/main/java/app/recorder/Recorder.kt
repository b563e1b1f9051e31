package app.recorder

import com.fenvaro.media.matrix.recorder.OnRecordListener

/**
 * A segmented video recorder: each start or resume opens a segment, stop joins them into the
 * output file, revert drops the last one.
 */
interface Recorder {
    fun start()
    fun pause()
    fun resume()
    fun stop()
    fun cancel()
    fun release()

    /** Drops the last finished segment; false while recording or with nothing to drop. */
    fun revert(): Boolean
    fun setOutputPath(path: String)
    fun setRecordListener(recordListener: OnRecordListener)

    /** One RGBA frame of the camera picture. */
    fun onVideoFrame(frame: ByteArray, width: Int, height: Int)
}
