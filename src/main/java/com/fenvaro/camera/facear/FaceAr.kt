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

import bm.y0_2

import app.effect.BurstCaptureStart
import app.effect.BurstCaptureStop
import app.effect.EffectRenderer
import app.effect.FaceArRenderer
import app.effect.PrepareAction
import app.effect.SingleCaptureAction

import com.google.mediapipe.framework.MediaPipeException
import com.google.mediapipe.framework.SurfaceOutput

/**
 * Single instance whose engine work runs only on the "FaceAr-Th" thread; the public setters and
 * lifecycle callbacks just post messages, so steps run in the order posted.
 */
class FaceAr private constructor() : LifecycleObserver {

    companion object : SynchronizedLazy<FaceAr>({ FaceAr() })

    private var handler: Handler? = null
    var lifecycleOwner: LifecycleOwner? = null

    private val frameProcessor = EffectRenderer()

    private inner class FaceArHandler(looper: Looper) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                //初始化引擎 (msg.obj为Context)
                1 -> {
                    val context = msg.obj as Context
                    a2.c_2.F(null, PrepareAction(frameProcessor, context, null), 1, null)
                    val processor = frameProcessor.processor
                    // getAndSet keeps processor.b.l() to one call even if message 1 is sent again.
                    if (processor != null && !processor.h.getAndSet(true)) {
                        processor.b.l()
                    }
                    val graphProcessor = frameProcessor.processor
                    if (graphProcessor != null) {
                        // MediaPipe errors are logged, not rethrown, so engineReady still becomes
                        // true.
                        try {
                            graphProcessor.b.m()
                        } catch (e: MediaPipeException) {
                            Log.e("FrameProcessor", "Mediapipe error: ", e)
                        }
                    }
                    frameProcessor.engineReady.value = true
                }

                //创建纹理转换器
                2 -> {
                    val eglManager = frameProcessor.eglManager
                    if (eglManager != null) {
                        val converter = zh.c_2(eglManager.d)
                        val renderThread = converter.a
                        renderThread.D.e = true
                        val processor = frameProcessor.processor
                        // The list is cleared and refilled under its own lock, leaving only the
                        // current processor in it.
                        synchronized(renderThread.z) {
                            renderThread.z.clear()
                            renderThread.z.add(processor)
                        }
                        frameProcessor.converter = converter
                        // Called only after the converter is stored, so the callback can read it.
                        frameProcessor.effectSettings?.onConverterCreated()
                    }
                }

                //恢复 (无需处理)
                3 -> {

                }

                //暂停：结束拍摄状态
                4 -> {
                    // Only the single-capture flag is cleared; the burst flag is left as is.
                    frameProcessor.isCapturing = false
                }

                //销毁
                5 -> {
                    frameProcessor.effectSettings?.onRelease()
                    val converter = frameProcessor.converter
                    if (converter != null) {
                        val thread: ai.c_2? = converter.a
                        if (thread != null) {
                            // quitSafely lets queued messages finish before the looper ends; join
                            // then waits for the thread. If interrupted, the flag is restored and
                            // the error rethrown, so the surface texture is not released.
                            thread.u?.quitSafely()
                            try {
                                thread.join()
                            } catch (e: InterruptedException) {
                                Thread.currentThread().interrupt()
                                Log.e(
                                    "ExternalTextureConv",
                                    "thread was unexpectedly interrupted: " + e.message
                                )
                                throw RuntimeException(e)
                            }
                        }
                    }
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
                    if (current == null || width != frameProcessor.textureWidth || height != frameProcessor.textureHeight) {
                        if (current != null) {
                            frameProcessor.releaseSurfaceTexture()
                        }
                        // Created with name 0 and detached at once, so a different GL context can
                        // attach it later.
                        val texture = SurfaceTexture(0)
                        texture.detachFromGLContext()
                        // Size is stored before the zero check, so a failed zero-size request is
                        // kept and repeating that size does not retry.
                        frameProcessor.textureWidth = width
                        frameProcessor.textureHeight = height
                        try {
                            val converter = frameProcessor.converter
                            if (converter != null) {
                                // The throw is caught below; the texture is still handed to
                                // effectSettings and kept, just never posted to the converter.
                                // With no converter it is not posted either.
                                if (width == 0 || height == 0) {
                                    throw RuntimeException("ExternalTextureConverter: setSurfaceTexture dimensions cannot be zero")
                                }
                                converter.a.t.post(zh.a_2(converter, texture, width, height))
                            }
                        } catch (e: RuntimeException) {
                            Log.e("j", "" + e)
                        }
                        frameProcessor.effectSettings?.onSurfaceTextureCreated(texture)
                        frameProcessor.surfaceTexture = texture
                    }
                }

                //输出Surface (msg.obj为Surface)
                19 -> {
                    val surface = msg.obj as Surface?
                    val output: SurfaceOutput? = frameProcessor.processor?.g
                    // Does nothing while there is no processor; a null surface is passed on as is.
                    output?.b(surface)
                }

                else -> {

                }
            }
        }

    }

    init {
        HandlerThread("FaceAr-Th").apply {
            start()
            handler = FaceArHandler(looper)
        }
    }

    /**
     * 未处于拍摄状态时异步开始，返回是否已开始
     */
    fun initialize(): Boolean {
        // Returns false without starting anything while a capture is marked in progress.
        return if (!frameProcessor.isCapturing) {
            a2.c_2.A(y0_2.o, null, null, SingleCaptureAction(frameProcessor, null), 3, null)
            true
        } else {
            false
        }
    }

    /**
     * 连拍中时异步停止，返回是否已停止
     */
    fun stop(): Boolean {
        return if (frameProcessor.isBurstCapturing) {
            a2.c_2.A(y0_2.o, null, null, BurstCaptureStop(frameProcessor, null), 3, null)
            true
        } else {
            false
        }
    }

    fun attachContext(context: Context) {
        handler?.obtainMessage(1)?.apply {
            // Keeps the application context so the engine holds no Activity.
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
        return if (!frameProcessor.isBurstCapturing) {
            a2.c_2.A(y0_2.o, null, null, BurstCaptureStart(frameProcessor, null), 3, null)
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
        // Removes itself from the stored owner, which is not necessarily the owner passed in.
        lifecycleOwner?.lifecycle?.removeObserver(this)
    }

    /**
     * 线程安全的延迟单例，首次访问时通过creator创建
     */
    open class SynchronizedLazy<T>(creator: () -> T) {

        /**
         * Volatile makes an instance set under the lock visible to callers that take the fast
         * path.
         */
        @Volatile
        private var instance: T? = null

        private var creator: (() -> T)? = creator

        fun getInstance(): T {
            val current = instance
            if (current != null) {
                return current
            }
            return synchronized(this) {
                val existing = instance
                if (existing != null) {
                    existing
                } else {
                    val created = creator!!()
                    instance = created
                    // Creator is dropped after one use so what it captures can be freed; instance
                    // is set first, so creator!! is not reached again.
                    creator = null
                    created
                }
            }
        }
    }
}
