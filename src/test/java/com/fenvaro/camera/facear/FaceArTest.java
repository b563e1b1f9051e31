/*
 * Drives the FaceAr singleton through its Handler using numeric message codes. A Settings renderer
 * supplies fixed paths and intensities, which the test then reads back as inputs on the MediaPipe
 * graph. Two latches release when the surface texture is created and when processFrame is first
 * called. frames and frameBytes record what processFrame received. Before initialize, no frame
 * comes back. After it, exactly one frame comes back, sized by the width and height sent earlier.
 */
package com.fenvaro.camera.facear;

import static org.junit.Assert.*;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import app.effect.FaceArRenderer;
import com.google.mediapipe.framework.Graph;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The effect engine: settings reach the graph as packets, a capture hands one frame back. */
@RunWith(RobolectricTestRunner.class)
public class FaceArTest {
    /**
     * textureCreated is released by onSurfaceTextureCreated, and frameProcessed by the first
     * processFrame call.
     */
    final CountDownLatch textureCreated = new CountDownLatch(1);
    final CountDownLatch frameProcessed = new CountDownLatch(1);
    final AtomicInteger frames = new AtomicInteger();
    /**
     * volatile because processFrame writes this on the engine's thread while the test thread reads
     * it.
     */
    volatile int frameBytes;

    class Settings implements FaceArRenderer {
        public void setPreviewTexture(SurfaceTexture t) { }
        public void onSurfaceTextureCreated(SurfaceTexture t) { textureCreated.countDown(); }
        public boolean isBeautyEffect() { return true; }
        public boolean isLutEffect() { return true; }
        public void processFrame(ByteBuffer buffer, int width, int height) {
            // Records the buffer's remaining bytes. The final assertion expects 4 per pixel: 72 ×
            // 128 × 4 = 36864.
            frameBytes = buffer.remaining();
            frames.incrementAndGet();
            frameProcessed.countDown();
        }
        public void onRelease() { }
        public String getTexture3dPath() { return "/a/glasses.png"; }
        public String getLutPath() { return "/luts/film/warm.png"; }
        public String getTexture2dPath() { return ""; }
        public float getLutIntensity() { return 0.7f; }
        public float getSmoothIntensity() { return 0.4f; }
        public float getFaceSlimIntensity() { return 0.15f; }
        public float getEyeMagnifyIntensity() { return 0.15f; }
        public float getLightIntensity() { return 0.15f; }
        public boolean isEffectSelected() { return true; }
        public String getMesh3dPath() { return "/a/glasses.obj"; }
        public void onConverterCreated() { }
    }

    /**
     * The parameter order differs from obtainMessage, which takes what, arg1, arg2 and then obj.
     */
    private static void send(Handler handler, int what, Object obj, int arg1, int arg2) {
        handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
    }

    @Test public void settingsReachTheGraphAndASingleCaptureReturnsOneFrame() throws Exception {
        FaceAr faceAr = FaceAr.Companion.getInstance();
        Handler handler = faceAr.getHandler();
        faceAr.attachContext(RuntimeEnvironment.getApplication());
        send(handler, 17, new Settings(), 0, 0);
        send(handler, 2, null, 0, 0);
        // The 72 and 128 sent here are the width and height that the last assertion multiplies
        // out.
        send(handler, 18, null, 72, 128);
        assertTrue(textureCreated.await(5, TimeUnit.SECONDS));
        // Leaves time for the settings to reach the graph after the texture callback.
        Thread.sleep(200);
        Graph graph = faceAr.getFrameProcessor().getGraphSession().getGraph();
        assertEquals("/luts/film/warm.png", graph.getInput("lut_path"));
        assertEquals(0.7f, (Float) graph.getInput("lut_intensity"), 0f);
        assertEquals("/a/glasses.obj", graph.getInput("mesh3d_path"));
        // Before initialize the graph is not in capture mode, and no frame has been handed back.
        assertEquals(Boolean.FALSE, graph.getInput("is_capture"));
        assertEquals(0, frames.get());

        faceAr.initialize();
        assertTrue(frameProcessed.await(5, TimeUnit.SECONDS));
        // Waits past the first frame so the next assertion can show that no second frame followed.
        Thread.sleep(300);
        assertEquals(1, frames.get());
        assertEquals(72 * 128 * 4, frameBytes);
    }
}
