/*
 * Recorder that owns a MediaRecorder from construction, created right after the base constructor
 * receives the info and error listeners. Both isRecording and stop report false.
 */
package com.fenvaro.lib.cameracompat;

import android.media.MediaRecorder;

public class MediaRecorderRecorder extends BaseRecorder {
    public MediaRecorderRecorder(MediaRecorder.OnInfoListener listener, MediaRecorder.OnErrorListener errorListener) {
        super(listener, errorListener);
        this.recorder = new MediaRecorder();
    }

    @Override // com.fenvaro.lib.cameracompat.BaseRecorder
    public void release() {
        // Reset comes before release, and the field is then nulled, so repeated release calls are
        // harmless.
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

    @Override // com.fenvaro.lib.cameracompat.BaseRecorder
    public boolean stop(boolean async, BaseRecorder.VideoStopReason reason) {
        return false;
    }
}
