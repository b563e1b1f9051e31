package app.effect

import android.content.Context

import com.fenvaro.camera.facear.FaceAr

import libloader.LoadCallback
import libloader.NativeLibraryLoader

class NativeLibLoader(val context: Context) : LoadCallback {
    /**
     * The success path loads only opencv_java3.
     */
    override fun onSuccess() {
        NativeLibraryLoader().loadLibrary(context, "opencv_java3", null, null)
        FaceAr.getInstance().attachContext(context)
    }

    /**
     * Marks the loader as failed, then loads mediapipe_jni itself before opencv_java3.
     */
    override fun onFailure(error: Throwable?) {
        val loader = NativeLibraryLoader()
        loader.error = LoadError.LOAD_FAILED
        loader.loadLibrary(context, "mediapipe_jni", null, null)
        loader.loadLibrary(context, "opencv_java3", null, null)
        // On both paths FaceAr gets the context only after the libraries load.
        FaceAr.getInstance().attachContext(context)
    }
}
