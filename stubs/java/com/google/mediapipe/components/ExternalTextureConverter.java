/*
 * Stand-in for MediaPipe's ExternalTextureConverter (framework AAR not served). The real one turns
 * each camera frame arriving on the SurfaceTexture into a GL texture for the graph. There is no GL
 * and no camera picture under the stand-in device, so while a SurfaceTexture is set its thread
 * delivers one frame of the texture's size every 33 ms to the consumer.
 */
package com.google.mediapipe.components;

import android.graphics.SurfaceTexture;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLContext;

import graph.FrameSource;

public class ExternalTextureConverter {
    private static final long FRAME_INTERVAL_MS = 33;
    private final ScheduledExecutorService thread =
            Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, "ExternalTextureConverter"));
    private volatile FrameSource consumer;
    private volatile SurfaceTexture surfaceTexture;
    private volatile int width;
    private volatile int height;
    private boolean flipY;

    public ExternalTextureConverter(EGLContext parentContext) {
        thread.scheduleWithFixedDelay(() -> {
            FrameSource target = consumer;
            if (surfaceTexture != null && target != null) {
                target.onNewFrame(width, height, System.nanoTime() / 1000);
            }
        }, FRAME_INTERVAL_MS, FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    public void setFlipY(boolean flip) {
        flipY = flip;
    }

    public void setConsumer(FrameSource next) {
        consumer = next;
    }

    public void setSurfaceTexture(SurfaceTexture texture, int width, int height) {
        this.width = width;
        this.height = height;
        surfaceTexture = texture;
    }

    /** Lets a running frame finish, then stops the thread. */
    public void close() {
        surfaceTexture = null;
        thread.shutdown();
        try {
            thread.awaitTermination(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
