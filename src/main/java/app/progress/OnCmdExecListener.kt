package app.progress

/**
 * Result of one ffmpeg command run through FFmpegCmd.exec.
 */
interface OnCmdExecListener {
    fun onSuccess()
    fun onFailure()
    fun onProgress(progress: Float)
}
