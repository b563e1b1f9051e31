package com.fenvaro.camera.fa

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.SurfaceTexture
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.Surface
import android.view.TextureView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import ar.selfie.beauty.camera.R
import com.fenvaro.camera.facear.FaceAr
import com.fenvaro.lib.cameracompat.AspectRatio
import com.fenvaro.lib.cameracompat.SizeUtils
import java.nio.ByteBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.camera.prefs.PictureRatioSettings
import utils.JpegNameGenerator

class CameraActivity : AppCompatActivity() {

    private fun decrementCounter() {
        val viewModel = getCameraViewModel()
        // This decrements the burst count by one, e.g. 3 becomes 2; it throws if the observable or
        // its value is null.
        viewModel.burstCount.value = viewModel.burstCountObservable?.value!! - 1
    }

    private fun setCameraState() {
        previewRenderer?.setMode(3)
    }


    /**
     * Handles preview size strings from a flow and ignores null ones.
     */
    private class PreviewSizeCollector(private val activity: CameraActivity,
                                       private val callbackHandler: CameraCallbackHandler)
        : FlowCollector<String?>{
        override suspend fun emit(value: String?) {
            value?.let {
                // The preference is updated before the value is parsed for the preview. Values
                // look like "1920x1080"; a part that is not a number makes toInt throw.
                updateSizeToPreference(value)
                val sizeStrs = it.split("x")
                val x = sizeStrs[0].toInt()
                val y = sizeStrs[1].toInt()
                val size = SizeUtils(x, y)
                // The preview restart path runs only when stabilization is true; otherwise only
                // the photo menu preferences are reapplied.
                if (activity.getCameraViewModel().stabilizationEnabledObservable.value == true) {
                    Log.e("CameraActivity", " onCameraPreviewSizeChanged")
                    activity.isCameraReady2Preview = true
                    var sizeChange = false
                    // A different pixel count replaces the size, marks the camera not ready and
                    // flags a restart. Sizes are compared by area, so 1920x1080 and 1080x1920
                    // (both 2,073,600) count as unchanged.
                    if (activity.previewSize != DEFAULT_SIZE && activity.previewSize!!.point.x * activity.previewSize!!.point.y - size.point.x * size.point.y != 0) {
                        activity.cameraReady = false
                        activity.previewSize = size
                        sizeChange = true
                    }
                    // The first real size replaces the placeholder without flagging a restart.
                    if (activity.previewSize == DEFAULT_SIZE) {
                        activity.previewSize = size
                    }
                    activity.isPreviewRestart = sizeChange
                    activity.startPreviewWhenReady()
                } else {
                    callbackHandler.applyPhotoMenuPreferences()
                }
            }
        }

        private fun updateSizeToPreference(size: String) {
            // 获取选择完毕的分辨率
            activity.prefs?.let {
                var stateRatioToSide: String? = null
                val sizes = size.split("x")
                val point = Point(sizes[0].toInt(), sizes[1].toInt())
                var type: String? = null
                var cameraContentStr: String? = null
                val ratio = AspectRatio.of(point.x,point.y)
                // Camera id 1 reads the back sizes into ratio key _0, and id 0 reads the front
                // sizes into key _1. Any other id leaves type null and nothing is saved.
                when (activity.cameraId) {
                    1 -> {
                        type = "pref_camera_picture_ratio_key_0"
                        cameraContentStr = it.getString("pref_back_picture_sizes_key", null)
                    }
                    0 -> {
                        type = "pref_camera_picture_ratio_key_1"
                        cameraContentStr = it.getString("pref_front_picture_sizes_key", null)
                    }
                }
                if (type == null) {
                    Log.e("CameraActivity", "updateSizeToPreference  cameraTypeStr is null: ")
                    return
                }
                if (TextUtils.isEmpty(cameraContentStr)) {
                    Log.e("CameraActivity", "updateSizeToPreference  cameraContentStr is null: ")
                    return
                }
                // The stored sizes are a comma-separated list of "WxH" entries.
                val cameraContentArray = cameraContentStr?.split(",")?.toTypedArray()
                if (cameraContentArray == null) {
                    Log.e("CameraActivity", "updateSizeToPreference  cameraContentArray is null: ")
                } else {
                    // 所有满足上述比例的 size
                    val sizeList: MutableList<SizeUtils> = ArrayList()
                    for (sizeStr in cameraContentArray) {
                        // 过滤出相同宽高比的 size
                        if (PictureRatioSettings.parseSize(sizeStr).ratio === ratio) {
                            // Duplicates are skipped and stored order is kept, so index 0 is the
                            // earliest stored size with the same aspect ratio.
                            if (!sizeList.contains(PictureRatioSettings.parseSize(sizeStr))){
                                sizeList.add(PictureRatioSettings.parseSize(sizeStr))
                            }

                        }
                    }
                    if (sizeList.size > 0) {
                        // This is saved in the same "WxH" form, e.g. "4000x3000".
                        stateRatioToSide = sizeList[0].point.x.toString() + "x" + sizeList[0].point.y
                    }

                    // If no stored size matches the ratio, the ratio preference is left as it was.
                    if (!TextUtils.isEmpty(stateRatioToSide)) {
                        it.saveString(type, stateRatioToSide)
                    } else {
                        Log.e("CameraActivity", " updateSizeToPreference onSuccess stateRatioToSide is null")
                    }
                }
            }
                ?: Log.e("CameraActivity", "updateSizeToPreference   preferenceDataStore is null : ")
        }
    }

    /**
     * 相机初始化相关逻辑
     */
    private class SurfaceTextureHandler(private val activity: CameraActivity) : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(
            surface: SurfaceTexture,
            width: Int,
            height: Int,
        ) {
            Log.e("CameraActivity", " onSurfaceTextureAvailable  ")
            activity.previewRect.set(0, 0, width,  height)
            FaceAr.getInstance().setSurface(Surface(surface))
            activity.cameraReady = true
            // The camera device is told only when surfaceReady is also set, so both flags must be
            // true.
            if (activity.surfaceReady) {
                activity.cameraDevice?.updatePreviewSurfaceReadyState2(true)
            }
        }

        override fun onSurfaceTextureSizeChanged(
            surface: SurfaceTexture,
            width: Int,
            height: Int,
        ) {
            Log.e(
                "CameraActivity", " onSurfaceTextureSizeChanged  ")
            activity.previewRect.set(0, 0, width,  height)
            activity.cameraReady = true
            if (activity.surfaceReady) {
                // startPreview is a suspend function, so it needs a coroutine; it runs after
                // updatePreviewSurfaceReadyState2 is called below.
                GlobalScope.launch(Dispatchers.Main) {
                    activity.startPreview()
                }
                activity.cameraDevice?.updatePreviewSurfaceReadyState2(true)
            }
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            Log.e("CameraActivity", " onSurfaceTextureDestroyed  ")
            activity.cameraReady = false
            // This is queued on Main, so the FaceAr surface is cleared before autofocus is turned
            // off.
            GlobalScope.launch(Dispatchers.Main) {
                activity.stopPreview()
            }
            FaceAr.getInstance().setSurface(null)
            // Returning true lets the TextureView release the SurfaceTexture; nothing may render
            // into it afterwards.
            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

        }
    }

    private class ToastOnClickListener(
        private val showToast: Boolean,
        private val activity: CameraActivity,
    ) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // The dialog click does nothing unless showToast was set at construction.
            if (showToast) {
                Toast.makeText(
                    activity,
                    R.string.fenvaro_msgs_cant_create_console,
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        }
    }

    private fun saveCapturedFrame(
        width: Int,
        height: Int,
        data: ByteBuffer?,
        isOpenCameraAndPicturePreview: Boolean?,
    ) {
        // Any failure, such as a buffer smaller than the bitmap, is printed and dropped, and no
        // image is saved.
        try {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // The buffer must hold width*height*4 bytes, e.g. 8,294,400 for 1080x1920.
            bitmap.copyPixelsFromBuffer(data)
            val date = System.currentTimeMillis()
            // Name creation is serialised on the generator object.
            val title: String = synchronized(JpegNameGenerator) {
                JpegNameGenerator.createJpegName(
                    date,
                    false
                )
            }
            val dir =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) PHOTO_DIR else PHOTO_DIR
            // A null flag is treated as false.
            if (isOpenCameraAndPicturePreview == true) {
                val intent = Intent(applicationContext, SaveVideoOrPhotoActivity::class.java)
                intent.putExtra("photo_date", date)
                intent.putExtra("photo_title", title)
                intent.putExtra("photo_dir", dir)
                saveBitmapToFile(bitmap, intent)
            } else {
                val w_ = getRecordViewModel()
                w_.saveBitmap(bitmap,
                    dir,
                    title,
                    date,
                    null,
                    0,
                    saveListener,
                    contentResolver,
                    "jpeg")
                // Capture flags are reset on Main only on the direct-save path.
                GlobalScope.launch(Dispatchers.Main) {
                    resetCaptureFlags()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun resetCaptureFlags() {
        getCameraViewModel().setCountdownEnabled(true)
        getCameraViewModel().setHdrEnabled(false)
    }

    private suspend fun stopPreview() {
        getCameraViewModel().apply {
            setAutoFocusEnabled(false)
        }
    }

    private suspend fun startPreview() {
        getCameraViewModel().apply {
            setSurfaceSizeChanged(true)
            setAutoFocusEnabled(true)
        }

    }

    private fun updateSurfaceSize(surfaceWidth: Int, surfaceHeight: Int) {
        getCameraViewModel().cameraState.value  = SizeUtils(surfaceWidth, surfaceHeight)
    }

    private fun setUiEnabled(enabled: Boolean) {
        getCameraViewModel().apply {
            faceDetection.value = enabled
        }
    }
}
