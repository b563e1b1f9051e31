/*
 * A concrete recorder whose stop and isRecording always return false; release resets and frees the
 * MediaRecorder, then clears the field so repeat calls do nothing.
 */
package com.fenvaro.lib.cameracompat;

import android.media.MediaRecorder;

public class DefaultRecorder extends BaseRecorder {
    public DefaultRecorder(MediaRecorder.OnInfoListener onInfoListener, MediaRecorder.OnErrorListener onErrorListener) {
        super(onInfoListener, onErrorListener);
    }

    @Override
    public boolean stop(boolean onPause, VideoStopReason reason) {
        return false;
    }

    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public void release() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }
}
