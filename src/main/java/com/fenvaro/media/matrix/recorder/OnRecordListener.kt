package com.fenvaro.media.matrix.recorder

/**
 * Events of a recording. Native code calls it too (MediaRecorderContext), so the package and
 * names stay as they are.
 */
interface OnRecordListener {
    fun onRecordError(msg: String)
    fun onRecording(duration: Long)
    fun onRecordFinish(success: Boolean, duration: Long, path: String)
    fun onRecordPaused()
    fun onRecordStart()
}
