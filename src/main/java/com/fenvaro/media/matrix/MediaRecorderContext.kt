/*
 * Declares JNI functions of a native recorder that take video frames and audio data, start
 * recording to an output URL with size, bit rate, fps and rotation, stop recording, and manage a
 * native context and listener. Kotlin never assigns mNativeContextHandle beyond its initial zero.
 */
package com.fenvaro.media.matrix

import com.fenvaro.media.matrix.recorder.OnRecordListener

abstract class  MediaRecorderContext {

    // 记录对象Id
    private var mNativeContextHandle:Long = 0

    /**
     * 传递视频帧数据
     */
    external fun native_OnPreviewFrame(format: Int, data: ByteArray?, w: Int, h: Int)

    /**
     * 传递音频数据
     */
    external fun native_OnAudioData(data: ByteArray, len: Int)

    /**
     * 开始录制
     */
    external fun native_StartRecord(outUrl: String, frameWidth: Int, frameHeight: Int, videoBitRate: Long, fps: Int, rotate: Int): Int

    /**
     * 停止录制
     */
    external fun native_StopRecord(): Int

    external fun native_CreateContext()

    external fun native_DestroyContext()

    external fun native_SetOnRecordListener(onRecordListener: OnRecordListener?)
}
