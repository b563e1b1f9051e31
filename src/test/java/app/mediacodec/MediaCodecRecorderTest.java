/*
 * Exercises MediaCodecRecorder's segments under Robolectric with camera shadows. Each test starts
 * a recording and feeds blank frames through onVideoFrame once the session reaches the recording
 * state. It then pauses, resumes, reverts, stops or cancels, checking AppState.recordingState and
 * the listener events. The listener appends to events and keeps the path and duration reported on
 * finish. AppState.recordingState is static, so setUp resets it to 0 before every test.
 */
package app.mediacodec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import app.recorder.RecordFormat;
import camera.CameraDevice;
import com.fenvaro.media.matrix.recorder.OnRecordListener;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import state.AppState;

/** The segmented recorder: record, pause, resume, stop joins the segments; revert and cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {camera.ShadowYuvConvertor.class, camera.ShadowFFmpegCmd.class},
        instrumentedPackages = {"com.fenvaro.media.matrix", "app.mediacodec"})
public class MediaCodecRecorderTest {
    // A small frame size keeps each frame buffer short.
    static final int W = 64, H = 48;
    final List<String> events = new ArrayList<>();
    String output;
    long finishedDuration;
    MediaCodecRecorder recorder;

    @Before public void setUp() {
        CameraDevice.install();
        AppState.recordingState = 0;
        Application app = RuntimeEnvironment.getApplication();
        // The format supplier always returns one W×H format.
        recorder = new MediaCodecRecorder(app, () -> new RecordFormat(1, W, H));
        recorder.setRecordListener(new OnRecordListener() {
            public void onRecordError(String msg) { events.add("error"); }
            public void onRecording(long duration) { }
            public void onRecordFinish(boolean success, long duration, String path) {
                events.add("finish " + success);
                output = path;
                finishedDuration = duration;
            }
            public void onRecordPaused() { events.add("paused"); }
            public void onRecordStart() { }
        });
        // The output path is where the finished recording is expected; the first test checks the
        // reported file is not empty.
        recorder.setOutputPath(new File(app.getExternalCacheDir(), "out.mp4").getPath());
    }

    private void recordFrames(int n) throws InterruptedException {
        // the session switches from starting (1) to recording (2) after 500 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // After 600 ms of looper time the session must already be in state 2.
        assertEquals(2, AppState.recordingState);
        // Four bytes per pixel; the contents stay zero.
        byte[] frame = new byte[W * H * 4];
        // frames come at the camera's pace, while the microphone thread adds audio
        for (int i = 0; i < n; i++) {
            Thread.sleep(40);
            recorder.onVideoFrame(frame, W, H);
        }
    }

    @Test public void pausedAndResumedSegmentsAreJoinedIntoOneFile() throws Exception {
        recorder.start();
        assertEquals(1, AppState.recordingState);
        recordFrames(8);
        recorder.pause();
        // Pausing moves the state to 3 and notifies the listener.
        assertEquals(3, AppState.recordingState);
        assertTrue(events.contains("paused"));
        recorder.resume();
        recordFrames(8);
        recorder.stop();
        // Stopping returns the state to 0 and reports success with a non-empty joined file.
        assertEquals(0, AppState.recordingState);
        assertTrue(events.contains("finish true"));
        assertTrue(new File(output).length() > 0);
    }

    @Test public void revertDropsOnlyAFinishedSegmentAndIsRefusedWhileRecording() throws Exception {
        recorder.start();
        recordFrames(2);
        // revert is refused while a segment is still recording.
        assertFalse(recorder.revert());
        recorder.pause();
        // After the pause there is one finished segment, so revert succeeds once; with none left,
        // the second call fails.
        assertTrue(recorder.revert());
        assertFalse(recorder.revert());
    }

    @Test public void cancelDiscardsTheRecordingWithoutAFile() throws Exception {
        recorder.start();
        recordFrames(2);
        recorder.cancel();
        // Cancelling returns the state to 0 without a successful finish event.
        assertEquals(0, AppState.recordingState);
        assertFalse(events.contains("finish true"));
    }
}
