/*
 * Stand-in for MediaPipe's ExternalTextureConverter (framework AAR not served). The real one turns
 * each camera frame arriving on the SurfaceTexture into a GL texture for the graph. There is no GL
 * and no camera picture under the stand-in device, so while a SurfaceTexture is set its thread
 * delivers one frame of the texture's size every 33 ms to the consumer.
 */
package com.google.mediapipe.components;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLContext;

import graph.FrameSource;

public class ExternalTextureConverter {
    private static final long FRAME_INTERVAL_MS = 33;
    private final HandlerThread thread = new HandlerThread("ExternalTextureConverter");
    private final Handler handler;
    private volatile FrameSource consumer;
    private volatile SurfaceTexture surfaceTexture;
    private volatile int width;
    private volatile int height;
    private boolean flipY;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            FrameSource target = consumer;
            if (surfaceTexture != null && target != null) {
                target.onNewFrame(width, height, SystemClock.elapsedRealtimeNanos() / 1000);
            }
            if (surfaceTexture != null) {
                handler.postDelayed(this, FRAME_INTERVAL_MS);
            }
        }
    };

    public ExternalTextureConverter(EGLContext parentContext) {
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void setFlipY(boolean flip) {
        flipY = flip;
    }

    public void setConsumer(FrameSource next) {
        consumer = next;
    }

    public void setSurfaceTexture(SurfaceTexture texture, int width, int height) {
        handler.post(() -> {
            boolean wasRunning = surfaceTexture != null;
            this.width = width;
            this.height = height;
            surfaceTexture = texture;
            if (texture != null && !wasRunning) {
                handler.post(frame);
            }
        });
    }

    public void close() {
        surfaceTexture = null;
        handler.removeCallbacksAndMessages(null);
        thread.quitSafely();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
