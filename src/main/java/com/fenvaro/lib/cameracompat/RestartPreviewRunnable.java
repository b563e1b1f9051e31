package com.fenvaro.lib.cameracompat;

/**
 * Stops the running preview and starts it again with the current sizes, off the main thread.
 */
public class RestartPreviewRunnable implements Runnable {
    private final CooCamera camera;
    private final boolean withBuffer;

    public RestartPreviewRunnable(CooCamera camera, boolean withBuffer) {
        this.camera = camera;
        this.withBuffer = withBuffer;
    }

    @Override
    public void run() {
        synchronized (camera.lock) {
            if (CooCamera.instance == null) {
                return;
            }
            camera.stopPreview(false);
        }
        new StartPreviewRunnable(camera, withBuffer).run();
    }
}
