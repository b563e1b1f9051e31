/*
 * Starts video recording: it stores fresh ContentValues and gets a temporary path from
 * CameraActivity.createVideoValues. When a path comes back, it points the recorder there and
 * starts both the recorder and FaceAr; a null path calls stopRecording instead.
 */
package app.camera.ui

import android.content.ContentValues
import com.fenvaro.camera.fa.CameraActivity
import com.fenvaro.camera.facear.FaceAr

class StartRecordingAction(private val activity: CameraActivity) : () -> Unit {
        override fun invoke() {
            activity.videoValues = ContentValues()
            activity.videoTempPath = CameraActivity.createVideoValues(activity, activity.videoValues!!)
            val path = activity.videoTempPath
            if (path != null) {
                activity.videoRecorder?.setOutputPath(path)
                activity.videoRecorder?.start()
                FaceAr.getInstance().start()
            } else CameraActivity.stopRecording(activity)
        }
    }
