/*
 * Serves as the ReLinker load listener: on success it loads opencv_java3 and attaches the context
 * to the FaceAr singleton, and on failure it retries both libraries.
 */
package app.effect

import android.content.Context

import com.fenvaro.camera.facear.FaceAr

import com.getkeepsafe.relinker.ReLinker

class NativeLibLoader(val context: Context) : ReLinker.LoadListener {
    override fun success() {
        ReLinker.loadLibrary(context, "opencv_java3", null, null)
        FaceAr.getInstance().attachContext(context)
    }

    /**
     * Forces a fresh extraction, then loads mediapipe_jni itself before opencv_java3.
     */
    override fun failure(error: Throwable?) {
        // recursively() also loads each library's dependencies before the named library itself.
        val loader = ReLinker.recursively()
        loader.force()
        loader.loadLibrary(context, "mediapipe_jni", null, null)
        loader.loadLibrary(context, "opencv_java3", null, null)
        FaceAr.getInstance().attachContext(context)
    }
}
