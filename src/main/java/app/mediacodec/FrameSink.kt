package app.mediacodec

/**
 * Track indices shared by FrameSink.write and EncodeListener callbacks.
 */
const val TRACK_VIDEO = 0
const val TRACK_AUDIO = 1

interface FrameSink {
    /**
     * 写入音视频数据
     *
     * @param trackIndex 轨道索引（0=视频，1=音频）
     * @param data       帧数据
     * @param length     音频有效长度
     */
    fun write(trackIndex: Int, data: ByteArray, length: Int? = null)
}
