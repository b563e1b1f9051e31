/*
 * Prepares the effect pipeline with two coroutines on the given scope. The first initializes
 * MediaPipe's native asset manager, picks a graph for the device, gets a native EGL context for a
 * new EffectConfig, builds a GraphSession and stores both on the renderer. The second copies four
 * model assets from the APK into the cache directory in parallel on IO threads. Only the second
 * Job is returned, so awaiting it does not wait for graph setup.
 */
package app.effect

import android.content.Context
import android.opengl.EGL14
import android.os.Build
import android.util.Log
import com.google.mediapipe.framework.AndroidAssetUtil
import com.google.mediapipe.framework.Compat
import egl.EffectConfig
import graph.GraphSession
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay
import javax.microedition.khronos.egl.EGLSurface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

internal fun EffectRenderer.prepare(scope: CoroutineScope, context: Context): Job {
    scope.launch {
        AndroidAssetUtil.initializeNativeAssetManager(context)
        // Listed devices use the basic graph instead of the advanced GPU one
        val name: String
        // Build.MODEL must match an entry exactly; any other model gets the advanced GPU graph.
        if (DeviceBlacklist.UNSUPPORTED_MODELS.contains(Build.MODEL)) {
            name = "face_effect_co.binarypb"
        } else {
            name = "face_effect_co_gpu_advanced.binarypb"
        }
        val effectConfig = EffectConfig(null, null)
        // Zero means no native handle has been recorded yet.
        if (effectConfig.nativeContext == 0L) {
            // The native context is read while the manager's own context is current
            val previousContext: EGLContext? = effectConfig.egl.eglGetCurrentContext()
            val previousDisplay: EGLDisplay? = effectConfig.egl.eglGetCurrentDisplay()
            // The caller's current draw and read surfaces are saved so they can be restored.
            val previousDrawSurface: EGLSurface? = effectConfig.egl.eglGetCurrentSurface(EGL10.EGL_DRAW)
            val previousReadSurface: EGLSurface? = effectConfig.egl.eglGetCurrentSurface(EGL10.EGL_READ)
            var pbufferSurface: EGLSurface? = null
            // When a different context, or none, is current, a throwaway 1x1 pbuffer lets the
            // config's context be made current.
            if (previousContext !== effectConfig.context) {
                pbufferSurface = effectConfig.createPbufferSurface(1, 1)
                effectConfig.makeCurrent(pbufferSurface, pbufferSurface)
            }
            val currentNativeContext = Compat.getCurrentNativeEGLContext()
            effectConfig.nativeContext = currentNativeContext
            EGL14.eglGetCurrentContext()
            // Restoring the saved display, surfaces and context puts back the caller's EGL state;
            // the pbuffer is destroyed only after it is no longer current.
            if (previousContext !== effectConfig.context) {
                effectConfig.egl.eglMakeCurrent(
                    previousDisplay,
                    previousDrawSurface,
                    previousReadSurface,
                    previousContext
                )
                effectConfig.egl.eglDestroySurface(
                    effectConfig.display,
                    pbufferSurface
                )
            }
        }
        // The graph is built on the native context captured above, reading stream input_video and
        // writing output_video.
        val graphSession = GraphSession(
            context,
            effectConfig.nativeContext,
            name,
            "input_video",
            "output_video"
        )
        val surfaceOutput = graphSession.surfaceOutput
        surfaceOutput?.setFlipY(true)
        val captureImageListener = CaptureImageListener(this@prepare)
        graphSession.callbacks.addCallback("capture_image", captureImageListener)
        graphSession.frameListener = this@prepare
        // These two fields are assigned last, after callbacks and the frame listener are wired.
        this@prepare.effectConfig = effectConfig
        this@prepare.graphSession = graphSession
    }
    // runBlocking keeps this job active until every child copy finishes, so the returned Job
    // completes only once all assets are cached.
    return scope.launch(Dispatchers.IO) {
        runBlocking {
            val file = File(context.cacheDir.path + "/mediapipe_asset_cache")
            if (!file.exists() || !file.isDirectory()) {
                file.mkdirs()
            }
            val assetNames = arrayOf(
                "face_detection_short_range.tflite",
                "face_landmark.tflite",
                "geometry_pipeline_metadata_landmarks.binarypb",
                "skinbrightnesslut.pngblob"
            )
            for (assetName in assetNames) {
                launch(Dispatchers.IO) {
                    try {
                        val path = context.cacheDir.path + "/mediapipe_asset_cache/" + assetName
                        val assetFile = File(path)
                        // A file that already exists is not rewritten, so each asset is copied
                        // once per cache.
                        if (!assetFile.exists()) {
                            assetFile.createNewFile()
                            context.assets.open(assetName).use { fileInputStream ->
                                FileOutputStream(path).use { fileOutputStream ->
                                    val buffer = ByteArray(1024)
                                    // Copies in 1024-byte chunks until read returns -1 at end of
                                    // stream.
                                    var count = fileInputStream.read(buffer)
                                    while (count != -1) {
                                        fileOutputStream.write(buffer, 0, count)
                                        count = fileInputStream.read(buffer)
                                    }
                                }
                            }
                        }
                    } catch (e: IOException) {
                        // Deleting the partial file keeps the exists check above from skipping it
                        // on the next run.
                        File(context.cacheDir.path + "/mediapipe_asset_cache/" + assetName).delete()
                        Log.e("j", "" + e.message)
                    }
                }
            }
        }
    }
}
