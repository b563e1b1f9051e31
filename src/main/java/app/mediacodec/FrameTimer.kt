package app.mediacodec

/**
 * 视频帧间隔计时参数
 */
class FrameTimer {
    /**
     * Target gap per frame (1000/fps); lagMs accumulates drift against it.
     */
    var frameIntervalMs = 0f
    var lagMs = 0f
    var lastTimeMs = 0L
}
