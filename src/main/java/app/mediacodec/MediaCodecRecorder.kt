package app.mediacodec

import android.content.Context
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.util.Log
import app.progress.OnCmdExecListener
import app.recorder.FormatProvider
import app.recorder.RecordFormat
import app.recorder.RecordThread
import app.recorder.Recorder
import state.AppState
import com.fenvaro.media.matrix.command.FFmpegCmd
import com.fenvaro.media.matrix.mediacodec.YuvConvertor
import com.fenvaro.media.matrix.recorder.OnRecordListener
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.util.concurrent.Executors
import kotlin.math.abs

private const val TAG = "MediaCodecRecorder"

class MediaCodecRecorder(context: Context, private val formatProvider: FormatProvider) : Recorder, EncodeListener {

    init {
        System.loadLibrary("fenvaro-recorder")
    }

    /**
     * 默认保存在应用专属目录的文件夹下
     */
    private val outputDir = context.getExternalFilesDir(null)
    private var listener: OnRecordListener? = null
    /**
     * One thread, so cleanup tasks run in submission order.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private var recordThread: RecordThread? = null
    /**
     * Parallel lists. A path is added at start and its duration when a recording segment ends;
     * revert needs equal sizes.
     */
    private val segmentPaths = mutableListOf<String>()
    private val segmentDurations = mutableListOf<Long>()
    private val muxer: EncoderListener = MediaMuxerWriter()
    private var pipeline: RecordSession? = null
    private var frameTimer: FrameTimer? = null
    private var outputPath: String? = null

    val audioListener = object : RecordThread.AudioCaptureListener {
        override fun onAudioError(errorMsg: String) {
            Log.e(TAG, "onAudioError: $errorMsg")
        }

        override fun onAudioData(data: ByteArray, length: Int) {
            if (AppState.recordingState == 2) {
                // Audio is dropped unless recording.
                pipeline?.write(TRACK_AUDIO, data, length)
            }
        }
    }

    private lateinit var recordFormat: RecordFormat

    override fun onSampleData(trackIndex: Int, buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
        muxer.onEncodedData(trackIndex, buffer, info)
    }

    override fun onFormatChanged(trackIndex: Int, format: MediaFormat) {
        when (trackIndex) {
            TRACK_VIDEO -> muxer.onVideoFormat(format)
            TRACK_AUDIO -> muxer.onAudioFormat(format)
        }
    }

    /**
     * Deletes every segment file and clears both lists.
     */
    fun deleteSegments() {
        // 在后台清理录制片段
        val paths = segmentPaths.toList()
        segmentPaths.clear()
        segmentDurations.clear()
        executor.submit(Runnable {
            paths.forEach { File(it).delete() }
        })
    }

    fun concatSegments() {
        if (segmentPaths.size > 0) {
            // Falls back to a timestamp-named file in the app directory.
            val output = outputPath ?: "${outputDir!!.path}/${System.currentTimeMillis()}.mp4"
            val inputDir = outputDir!!.path
            val dirPaths = segmentPaths
            val execListener = object : OnCmdExecListener {
                override fun onFailure() {
                    Log.i(TAG, "OnCmdExecListener::onFailure")
                    listener?.onRecordError("合并视频失败")
                    AppState.recordingState = 0
                }

                override fun onSuccess() {
                    // Segments are deleted only after a successful merge; both outcomes return to
                    // idle.
                    listener?.onRecordFinish(true, totalDurationMs(), output)
                    deleteSegments()
                    AppState.recordingState = 0
                }

                override fun onProgress(progress: Float) {
                    Log.i(TAG, "onProgress: $progress")
                }
            }

            // 生成 ffmpeg concat 列表文件
            val concatPath = "$inputDir${File.separator}ff_concat.txt"
            File(concatPath).delete()
            val file = File(concatPath)
            val parentFile = file.parentFile
            if (parentFile != null && !parentFile.exists()) {
                file.parentFile?.mkdirs()
            }
            // One "file <path>" line per segment, ending in a newline, in recording order.
            var content = ""
            for (i in 0 until dirPaths.size) {
                content += """
                    file ${dirPaths[i]}

                    """.trimIndent()
            }
            try {
                val concatFile = File(concatPath)
                if (concatFile.isFile && concatFile.exists()) {
                    concatFile.delete()
                }
                concatFile.parentFile?.mkdirs()
                concatFile.createNewFile()
                val raf = RandomAccessFile(concatFile, "rwd")
                raf.seek(concatFile.length())
                raf.write(content.toByteArray(Charsets.UTF_8))
                raf.close()
                Log.e("ConcatUtil", "concat path:$concatPath")
            } catch (e: Exception) {
                Log.e("ConcatUtil", "Error on write File:$e")
            }

            // "-safe 0" accepts absolute paths in the list, "-c copy" joins without re-encoding,
            // and "-y" overwrites the output.
            val cmd = arrayListOf(
                "ffmpeg", "-f", "concat", "-safe", "0", "-i", concatPath,
                "-c", "copy", "-threads", "5", "-y", output
            )
            FFmpegCmd.exec(cmd.toTypedArray(), 0L, execListener)
        } else {
            AppState.recordingState = 0
        }
    }

    fun totalDurationMs() = segmentDurations.sum()

    /**
     * Runs after the frame being converted and encoded (onVideoFrame holds the same lock), so no
     * frame uses the codecs or the converter once they are released.
     */
    @Synchronized
    fun stopPipeline(stopMuxer: Boolean) {
        // Stops capture first. Removing the pending message keeps the state from flipping to 2
        // after teardown. Codecs are stopped before release.
        recordThread?.interrupt()
        pipeline?.let {
            it.handler.removeMessages(it.intervalMs)
            it.audioEncoder?.codec?.stop()
            it.videoEncoder?.codec?.stop()
            it.audioEncoder?.codec?.release()
            it.videoEncoder?.codec?.release()
            it.audioEncoder = null
            it.videoEncoder = null
        }
        if (stopMuxer) muxer.stop()
        // Paired with init in start. A null frameTimer makes the next segment's first frame
        // restart timing.
        YuvConvertor.destroy()
        frameTimer = null
        recordThread = null
    }

    override fun start() {
        // 录制状态：0 空闲，1 启动中，2 录制中，3 已暂停
        when (AppState.recordingState) {
            // Starts from idle or paused, and each start opens a new segment file.
            0, 3 -> {
                AppState.recordingState = 1
                recordFormat = formatProvider.getRecordFormat()
                YuvConvertor.init(recordFormat.width, recordFormat.height, recordFormat.rotation)
                val path = outputDir!!.path + "/" + System.currentTimeMillis() + ".mp4"
                segmentPaths.add(path)
                recordThread = RecordThread(audioListener, TRACK_AUDIO)

                // 确保只创建一个实例
                if (pipeline == null) {
                    // The session is kept across segments and gets new encoders each time.
                    pipeline = RecordSession(formatProvider, this@MediaCodecRecorder, listener)
                }

                // A timer the frame thread made after the last stop is dropped: the segment's first
                // frame restarts timing (a zero interval would repeat a frame without end).
                frameTimer = null
                // 设置累计时长
                pipeline?.baseOffsetMs = totalDurationMs()

                // 初始化 muxer
                muxer.onPrepare(path)
                pipeline?.let { session ->
                    // 创建编码器实例
                    session.audioEncoder = AudioEncoder(session.muxerSink, EncoderConfig(session.formatProvider.getRecordFormat()))
                    session.videoEncoder = AvcEncoder(session.muxerSink, EncoderConfig(session.formatProvider.getRecordFormat()))
                    session.audioEncoder?.codec?.start()
                    session.videoEncoder?.codec?.start()
                    // State becomes 2 after 500 ms; until then all writes are dropped.
                    session.handler.sendEmptyMessageDelayed(session.intervalMs, 500)
                }
                recordThread?.start()
                listener?.onRecordStart()
            }
            else -> Log.e(TAG, "start: error state, recorder is not idle")
        }
    }

    override fun pause() {
        when (AppState.recordingState) {
            2 -> {
                // 录制中暂停：停止编码器与混合器，并记录当前片段时长
                AppState.recordingState = 7
                stopPipeline(true)
                AppState.recordingState = 3
                // Duration is measured up to the last write.
                segmentDurations.add(pipeline!!.elapsedMs)
                listener?.onRecordPaused()
            }
            // Nothing was recorded, so the unfinished segment's path is dropped.
            1 -> {
                stopPipeline(false)
                AppState.recordingState = 3
                if (segmentPaths.isNotEmpty()) {
                    segmentPaths.removeLast()
                }
            }
        }
    }

    override fun resume() {
        start()
    }

    override fun stop() {
        when (AppState.recordingState) {
            2 -> {
                // Stays 8 until the merge callback sets idle, so start is refused meanwhile.
                AppState.recordingState = 8
                stopPipeline(true)
                segmentDurations.add(pipeline!!.elapsedMs)
                concatSegments()
            }
            3 -> concatSegments()
            // Stopping during startup deletes all segments, including earlier finished ones.
            1 -> {
                AppState.recordingState = 8
                stopPipeline(false)
                AppState.recordingState = 0
                deleteSegments()
            }
        }
    }

    override fun cancel() {
        when (AppState.recordingState) {
            2, 3 -> {
                // Cancel discards every segment, including earlier ones.
                AppState.recordingState = 4
                stopPipeline(true)
                AppState.recordingState = 0
                deleteSegments()
            }
            1 -> {
                AppState.recordingState = 4
                stopPipeline(false)
                AppState.recordingState = 0
                deleteSegments()
            }
        }
    }

    override fun release() {
        stopPipeline(true)
        executor.shutdown()
    }

    override fun setOutputPath(path: String) {
        outputPath = path
    }

    override fun setRecordListener(recordListener: OnRecordListener) {
        listener = recordListener
    }

    @Synchronized
    override fun onVideoFrame(frame: ByteArray, width: Int, height: Int) {
        // 若当前不在录制，则直接返回
        if (AppState.recordingState != 2) return

        var dataIn = frame
        val yuv = YuvConvertor

        // 1. 原始 YUV 数据转换 到 编码器输入格式
        val fmt = EncoderConfig.colorFormat
        when (fmt) {
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar,
            -> dataIn = yuv.convertToI420(dataIn, dataIn.size)

            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar,
            -> dataIn = yuv.convertToNV12(dataIn, dataIn.size)

            // Flexible input is converted to NV12 as well.
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible -> dataIn = yuv.convertToNV12(dataIn, dataIn.size)
        }

        // 帧间隔与滞后计时
        frameTimer?.also { timer ->
            val targetIntervalMs = timer.frameIntervalMs
            val actualIntervalMs = System.currentTimeMillis() - timer.lastTimeMs
            timer.lastTimeMs = System.currentTimeMillis()

            // Jitter of 1 ms or less is ignored. At 30 fps (33.3 ms), a 50 ms gap adds 16.7 to
            // lag.
            val delta = actualIntervalMs - targetIntervalMs
            if (abs(delta) > 1.0f) {
                timer.lagMs += delta
            }
            // Frames arriving too fast push lag down. At -33.3 one frame is dropped and lag rises
            // by one interval.
            if (timer.lagMs <= -timer.frameIntervalMs) {
                timer.lagMs += timer.frameIntervalMs
                return // 丢弃当前帧
            }

            // 写入当前帧，滞后时补帧
            pipeline?.write(TRACK_VIDEO, dataIn)
            // Frames arriving late are repeated until lag falls below one interval.
            while (timer.lagMs >= timer.frameIntervalMs) {
                timer.lagMs -= timer.frameIntervalMs
                if (AppState.recordingState == 2) {
                    pipeline?.write(TRACK_VIDEO, dataIn)
                }
            }
        } ?: run {
            // 首次初始化计时器并写帧
            frameTimer = FrameTimer().apply {
                lastTimeMs = System.currentTimeMillis()
            }
            frameTimer?.apply {
                // fps must be positive for a finite interval.
                frameIntervalMs = 1000f / recordFormat.fps
            }
            Log.i(TAG, "mRecordFormat: fps = ${recordFormat.fps}")
            pipeline?.write(TRACK_VIDEO, dataIn)
        }
    }

    override fun revert(): Boolean {
        // Only allowed when not starting or recording.
        if (AppState.recordingState == 2 || AppState.recordingState == 1) {
            Log.e(TAG, "revert: 视频录制中，撤回失败")
            return false
        }

        if (segmentPaths.isEmpty() || segmentDurations.isEmpty() || segmentPaths.size != segmentDurations.size) {
            Log.w(TAG, "revert: file list is empty, nothing to do!")
            return false
        }

        // 移除最后一个时长记录
        segmentDurations.removeLast()
        // 删除对应的文件
        val filePath = segmentPaths.removeLast()
        try {
            File(filePath).delete()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Reports the new total after the last segment is removed.
        listener?.onRecording(totalDurationMs())
        Log.i(TAG, "revert success")
        return true
    }
}
