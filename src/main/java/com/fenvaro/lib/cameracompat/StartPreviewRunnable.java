package com.fenvaro.lib.cameracompat;

/**
 * Starts the preview off the main thread; a failed start hands the preview permit back.
 */
public class StartPreviewRunnable implements Runnable {
    private final CooCamera camera;
    private final boolean withBuffer;

    public StartPreviewRunnable(CooCamera camera, boolean withBuffer) {
        this.camera = camera;
        this.withBuffer = withBuffer;
    }

    @Override
    public void run() {
        if (!CooCamera.startPreview4Photo(camera, withBuffer) && camera.previewSemaphore.availablePermits() == 0) {
            camera.previewSemaphore.release();
        }
    }
}
