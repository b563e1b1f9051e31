package com.fenvaro.media.matrix.command

import app.progress.OnCmdExecListener

/**
 * Runs ffmpeg command lines in the native "ffmpeg" library, on the calling thread.
 */
object FFmpegCmd {

    init {
        System.loadLibrary("ffmpeg")
    }

    /** duration (ms, 0 when unknown) lets the library report progress as a fraction. */
    @JvmStatic
    external fun exec(cmd: Array<String>, duration: Long, listener: OnCmdExecListener)
}
