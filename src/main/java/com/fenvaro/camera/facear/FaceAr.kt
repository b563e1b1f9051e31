/*
 * A single FaceAr instance, built through the nested SynchronizedLazy companion, owns an
 * EffectRenderer and runs its setup and teardown as numbered messages on one HandlerThread, so
 * these steps take effect in the order they were posted. attachContext posts 1 to prepare and
 * start the graph, the lifecycle callbacks post 2 to 5, and setSurface posts 19. No method here
 * posts 17 or 18; they reach the thread only through the public handler field. Message 2 does
 * nothing while effectConfig is null, and it wires in whatever graphSession exists at that moment.
 * The capture methods skip the thread and launch GlobalScope coroutines after checking renderer
 * flags on the caller's thread.
 */
package com.fenvaro.camera.facear

import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Surface

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent


import app.effect.EffectRenderer
import app.effect.FaceArRenderer
import app.effect.burstCaptureStart
import app.effect.burstCaptureStop
import app.effect.prepare
import app.effect.singleCapture
import com.google.mediapipe.components.ExternalTextureConverter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import com.google.mediapipe.framework.MediaPipeException
import com.google.mediapipe.framework.SurfaceOutput

class FaceAr private constructor() : LifecycleObserver {

    /**
     * The companion extends SynchronizedLazy, so FaceAr.getInstance() hands out the one instance
     * that the private constructor allows.
     */
    companion object : SynchronizedLazy<FaceAr>({ FaceAr() })

    var handler: Handler? = null
    /**
     * This is read only by onDestroy to unregister the observer, and nothing in this class assigns
     * it.
     */
    var lifecycleOwner: LifecycleOwner? = null

    val frameProcessor = EffectRenderer()

    private inner class FaceArHandler(looper: Looper) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                //初始化引擎 (msg.obj为Context)
                1 -> {
                    val context = msg.obj as Context
                    // runBlocking holds this handler thread until prepare returns, so messages
                    // queued after 1 wait for engine setup.
                    runBlocking { frameProcessor.prepare(this, context) }
                    val processor = frameProcessor.graphSession
                    // getAndSet keeps startRunningGraph to one call even if message 1 is sent again.
                    if (processor != null && !processor.started.getAndSet(true)) {
                        processor.graph.startRunningGraph()
                    }
                    val graphProcessor = frameProcessor.graphSession
                    if (graphProcessor != null) {
                        // MediaPipe errors are logged, not rethrown, so the engine still counts as
                        // ready.
                        try {
                            graphProcessor.graph.waitUntilGraphIdle()
                        } catch (e: MediaPipeException) {
                            Log.e("FrameProcessor", "Mediapipe error: ", e)
                        }
                    }
                    // The engine is marked enabled even when graphSession is null or the idle wait
                    // threw.
                    frameProcessor.enabledState.value = true
                }

                //创建纹理转换器
                2 -> {
                    val eglManager = frameProcessor.effectConfig
                    if (eglManager != null) {
                        // Closing the previous converter first means a repeated message 2 replaces
                        // the converter instead of adding a second one.
                        frameProcessor.converter?.close()
                        val converter = ExternalTextureConverter(eglManager.context)
                        converter.setFlipY(true)
                        // The current processor becomes the converter's only consumer.
                        converter.setConsumer(frameProcessor.graphSession)
                        frameProcessor.converter = converter
                        // The callback fires after the new converter is stored, so it can already
                        // read frameProcessor.converter.
                        frameProcessor.effectSettings?.onConverterCreated()
                    }
                }

                //恢复 (无需处理)
                3 -> {

                }

                //暂停：结束拍摄状态
                4 -> {
                    // Only isCapturing is cleared here; isRecording is left as it is.
                    frameProcessor.isCapturing = false
                }

                //销毁
                5 -> {
                    frameProcessor.effectSettings?.onRelease()
                    // close lets queued frames finish before the converter's thread ends and waits
                    // for it.
                    frameProcessor.converter?.close()
                    frameProcessor.releaseSurfaceTexture()
                }

                //更新effect setting (msg.obj为FaceArRenderer)
                17 -> {
                    frameProcessor.effectSettings = msg.obj as FaceArRenderer?
                }

                //输出SurfaceTexture (arg1/arg2为宽高)
                18 -> {
                    val width = msg.arg1
                    val height = msg.arg2
                    val current = frameProcessor.surfaceTexture
                    // 尺寸未变时沿用已有的SurfaceTexture
                    if (current == null || width != frameProcessor.frameWidth || height != frameProcessor.frameHeight) {
                        // A size change discards the old texture before a new one is made, so at
                        // most one texture is kept.
                        if (current != null) {
                            frameProcessor.releaseSurfaceTexture()
                        }
                        // The texture is created with name 0 and detached at once, so no GL
                        // context holds it on this thread.
                        val texture = SurfaceTexture(0)
                        texture.detachFromGLContext()
                        // The sizes are stored before the converter call. A call that fails still
                        // records them, so a repeat request with the same size is skipped.
                        frameProcessor.frameWidth = width
                        frameProcessor.frameHeight = height
                        try {
                            val converter = frameProcessor.converter
                            if (converter != null) {
                                // For example, 1080x0 logs this exception and skips
                                // setSurfaceTexture, yet the texture is still stored and passed to
                                // onSurfaceTextureCreated.
                                if (width == 0 || height == 0) {
                                    throw RuntimeException("ExternalTextureConverter: setSurfaceTexture dimensions cannot be zero")
                                }
                                converter.setSurfaceTexture(texture, width, height)
                            }
                        } catch (e: RuntimeException) {
                            Log.e("j", "" + e)
                        }
                        // This callback also runs when no converter exists yet.
                        frameProcessor.effectSettings?.onSurfaceTextureCreated(texture)
                        frameProcessor.surfaceTexture = texture
                    }
                }

                //输出Surface (msg.obj为Surface)
                19 -> {
                    // A null Surface is passed through unchanged, and nothing happens while
                    // graphSession is null.
                    val surface = msg.obj as Surface?
                    val output: SurfaceOutput? = frameProcessor.graphSession?.surfaceOutput
                    output?.setSurface(surface)
                }

                else -> {

                }
            }
        }

    }

    init {
        // The thread is started before its looper is read, because looper stays null until start.
        // Nothing in this class quits the thread.
        HandlerThread("FaceAr-Th").apply {
            start()
            handler = FaceArHandler(looper)
        }
    }

    /**
     * 未处于拍摄状态时异步开始，返回是否已开始
     */
    fun initialize(): Boolean {
        return if (!frameProcessor.isCapturing) {
            // true means only that the coroutine was launched; singleCapture may not have run yet.
            GlobalScope.launch { frameProcessor.singleCapture() }
            true
        } else {
            false
        }
    }

    /**
     * 连拍中时异步停止，返回是否已停止
     */
    fun stop(): Boolean {
        return if (frameProcessor.isRecording) {
            GlobalScope.launch { frameProcessor.burstCaptureStop() }
            true
        } else {
            false
        }
    }

    fun attachContext(context: Context) {
        handler?.obtainMessage(1)?.apply {
            // Only the application context is handed to the thread, so it keeps no reference to a
            // passed Activity.
            obj = context.applicationContext
            sendToTarget()
        }
    }

    fun setSurface(surface: Surface?) {
        handler?.obtainMessage(19)?.apply {
            obj = surface
            sendToTarget()
        }
    }

    /**
     * 未在连拍时异步开始连拍，返回是否已开始
     */
    fun start(): Boolean {
        return if (!frameProcessor.isRecording) {
            GlobalScope.launch { frameProcessor.burstCaptureStart() }
            true
        } else {
            false
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(owner: LifecycleOwner) {
        handler?.obtainMessage(2)?.sendToTarget()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(owner: LifecycleOwner) {
        handler?.obtainMessage(3)?.sendToTarget()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause(owner: LifecycleOwner) {
        handler?.obtainMessage(4)?.sendToTarget()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        handler?.obtainMessage(5)?.sendToTarget()
        // The teardown message is queued before unregistering. The singleton then gets no further
        // lifecycle events unless it is added as an observer again.
        lifecycleOwner?.lifecycle?.removeObserver(this)
    }

    /**
     * 线程安全的延迟单例，首次访问时通过creator创建
     */
    open class SynchronizedLazy<T>(creator: () -> T) {

        /**
         * Volatile lets the unlocked first read see an instance only after it is fully written,
         * which the double-checked locking below relies on.
         */
        @Volatile
        private var instance: T? = null

        private var creator: (() -> T)? = creator

        fun getInstance(): T {
            val current = instance
            if (current != null) {
                return current
            }
            // Re-checking inside the lock ensures only one thread runs creator when several miss
            // the fast path together.
            return synchronized(this) {
                val existing = instance
                if (existing != null) {
                    existing
                } else {
                    val created = creator!!()
                    instance = created
                    // Dropping creator frees what it captured. The !! above holds because creator
                    // is cleared only after instance is set, under the same lock.
                    creator = null
                    created
                }
            }
        }
    }
}
