/*
 * Recorder that never records. It creates no MediaRecorder, reports not recording, and stop
 * returns false without doing anything. release only tears down a recorder if one has been set
 * elsewhere.
 */
package com.fenvaro.lib.cameracompat;

import android.media.MediaRecorder;

public class IdleRecorder extends BaseRecorder {
    public IdleRecorder(MediaRecorder.OnInfoListener listener, MediaRecorder.OnErrorListener errorListener) {
        super(listener, errorListener);
    }

    @Override // com.fenvaro.lib.cameracompat.BaseRecorder
    public boolean stop(boolean async, BaseRecorder.VideoStopReason reason) {
        return false;
    }

    @Override // com.fenvaro.lib.cameracompat.BaseRecorder
    public void release() {
        // Resetting before releasing, then nulling the field, makes a second release call do
        // nothing.
        if (this.recorder != null) {
            this.recorder.reset();
            this.recorder.release();
            this.recorder = null;
        }
    }

    @Override // com.fenvaro.lib.cameracompat.BaseRecorder
    public boolean isRecording() {
        return false;
    }
}
