/*
 * Sets the contract a video recorder fills around a shared MediaRecorder field: stopping with a
 * reason, reporting whether it is recording, and releasing resources. Each instance gets a handler
 * bound to the main looper, and VideoStopReason lists the causes passed to stop.
 */
package com.fenvaro.lib.cameracompat;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class BaseRecorder {
    public MediaRecorder recorder;

    public abstract boolean stop(boolean onPause, VideoStopReason reason);

    public abstract boolean isRecording();

    public abstract void release();

    /**
     * Built on the main looper, so its messages run on the UI thread whichever thread sends them.
     */
    public final Handler handler = new RecorderHandler();

    public BaseRecorder(MediaRecorder.OnInfoListener onInfoListener, MediaRecorder.OnErrorListener onErrorListener) {

    }

    public class RecorderHandler extends Handler {
        public RecorderHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 5:

                    break;
            }
        }
    }

    public enum VideoStopReason {
        VIDEO_STOP_BY_INIT_EXCEPTION,
        VIDEO_STOP_ERROR_STATE,
        VIDEO_STOP_MAX_DURATION_STATE,
        VIDEO_STOP_MAX_FILE_SIZE_STATE,
        VIDEO_STOP_BY_SHUTTER_STATE,
        VIDEO_STOP_BY_FOCUS_CHANGE_STATE,
        VIDEO_STOP_BY_ON_PAUSE_STATE
    }
}
