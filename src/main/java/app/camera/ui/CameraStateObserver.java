/*
 * LiveData observer that turns each RecordState change into recorder and permission actions on the
 * camera screen. It reads the shared AppState.recordingState to decide whether a change needs
 * work: Recording resumes the recorder only when that state is 3, Paused pauses only when it is 2,
 * and Idle stops anything only when it is not 0. The activity's Recorder may be null, in which
 * case only the recorder step is skipped and the other steps of that case still run.
 */
package app.camera.ui;

import androidx.lifecycle.Observer;

import com.fenvaro.camera.fa.CameraActivity;
import com.fenvaro.camera.facear.FaceAr;

import kotlin.jvm.internal.Intrinsics;
import app.recorder.Recorder;
import state.AppState;

public final class CameraStateObserver implements Observer {

    public final CameraActivity activity;

    public CameraStateObserver(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        CameraActivity activity = this.activity;
        RecordState state = (RecordState) value;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Null emissions return here, so the switch never sees null, which would throw
        // NullPointerException on an enum switch.
        if (state == null) {
            return;
        }
        switch (state) {
            case Recording: {
                if (AppState.recordingState == 3) {
                    Recorder recorder = activity.videoRecorder;
                    if (recorder != null) {
                        recorder.resume();
                    }
                }
                // Runs on every Recording value, whether or not a resume happened above: the video
                // permissions are requested with ToggleRecordingAction and ShowCreateErrorAction
                // as the two outcome actions.
                PermissionRequester permissionHelper = activity.permissionHelper;
                String[] videoPerms = CameraActivity.VIDEO_PERMISSIONS;
                permissionHelper.requestPermissions(videoPerms, new ToggleRecordingAction(activity), new ShowCreateErrorAction(activity));
                return;
            }
            case Paused: {
                if (AppState.recordingState == 2) {
                    // The video-recording flag is cleared before pausing, so observers see
                    // recording off even when no recorder exists.
                    activity.getCameraViewModel().getVideoRecording().setValue(Boolean.FALSE);
                    Recorder recorder = activity.videoRecorder;
                    if (recorder != null) {
                        recorder.pause();
                        return;
                    }
                    return;
                }
                return;
            }
            case Idle: {
                // A missing audio value counts as false, which lets the recorder be stopped below.
                Boolean isAudioEnabled = activity.getCameraViewModel().audioEnabled.getValue();
                if (isAudioEnabled == null) {
                    isAudioEnabled = Boolean.FALSE;
                }
                if (AppState.recordingState != 0) {
                    // FaceAr is stopped whenever recording has left state 0, whatever the audio
                    // setting; the recorder itself is stopped only when audio is off.
                    FaceAr.Companion.getInstance().stop();
                    if (!isAudioEnabled.booleanValue()) {
                        Recorder recorder = activity.videoRecorder;
                        if (recorder != null) {
                            recorder.stop();
                            return;
                        }
                        return;
                    }
                }
                return;
            }
            case Revert: {
                Recorder recorder = activity.videoRecorder;
                if (recorder != null) {
                    recorder.revert();
                }
                // started is cleared after the revert, and also when there is no recorder to
                // revert.
                activity.getCameraViewModel().started.setValue(Boolean.FALSE);
                return;
            }
            default:
                return;
        }
    }
}
