/*
 * Runnable that, unless the owner's state holder reports invalid, sets state 6 and sends message
 * 601 to the owner's handler. The message carries the camera id and the resume flag as 1 or 0.
 */
package com.fenvaro.lib.cameracompat;

public class StopRecordingTask implements Runnable {
    public final CameraController owner;
    public final boolean resume;

    public StopRecordingTask(CameraController owner, boolean resume) {
        this.owner = owner;
        this.resume = resume;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (!this.owner.stateHolder.isInvalid()) {
            this.owner.stateHolder.setState(6);
            this.owner.handler.obtainMessage(601, this.owner.cameraId, this.resume ? 1 : 0).sendToTarget();
        }
    }
}
