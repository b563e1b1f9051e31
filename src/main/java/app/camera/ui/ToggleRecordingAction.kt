/*
 * Moves recording forward from the view model's current capture state. From Idle or Paused it only
 * sets the state to Recording. From Recording it starts the real recorder in the same way as
 * StartRecordingAction, but it also requires isFaceArStarted. A Revert state or a null state does
 * nothing.
 */
package app.camera.ui

import android.content.ContentValues
import com.fenvaro.camera.fa.CameraActivity
import com.fenvaro.camera.facear.FaceAr
import state.AppState

class ToggleRecordingAction(private val activity: CameraActivity) : () -> Unit {
        override fun invoke() {
                val state = activity.getCameraViewModel().captureStateObservable.value
                when (state) {
                    RecordState.Recording -> {
                        when (AppState.recordMode) {
                            // When recordMode is 2, a Recording state is left as it is: no output
                            // file is created and nothing is started.
                            2 -> {}
                            else -> {
                                activity.videoValues = ContentValues()
                                activity.videoTempPath = CameraActivity.createVideoValues(activity, activity.videoValues!!)
                                val path = activity.videoTempPath
                                // Both a path and a started FaceAr are needed; if either one is
                                // missing, stopRecording runs instead of the recorder starting.
                                if (path != null && activity.isFaceArStarted) {
                                    activity.videoRecorder?.setOutputPath(path)
                                    activity.videoRecorder?.start()
                                    FaceAr.getInstance().start()
                                } else CameraActivity.stopRecording(activity)
                            }
                        }
                    }
                    RecordState.Idle -> {
                        activity.getCameraViewModel().setCaptureState(RecordState.Recording)
                    }
                    RecordState.Paused -> {
                        activity.getCameraViewModel().setCaptureState(RecordState.Recording)
                    }
                    else -> {}
                }
        }
    }
