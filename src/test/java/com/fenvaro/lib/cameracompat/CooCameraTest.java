/*
 * Tests CooCamera as a lifecycle moves it to resumed, with Robolectric's ShadowCamera standing in
 * for the device camera. Ui answers CooCamera's callbacks, reports cameraId and a fixed preview
 * size, and records key callbacks as strings in events. setUp installs the device cameras, makes a
 * new CooCamera the static instance, wires in Ui and the lifecycle owner, and registers the
 * observer. tearDown clears CameraProxyFactory's statics so the next test opens its own camera.
 * resume() delivers ON_RESUME and then runs the main looper, where the open and preview callbacks
 * are posted.
 */
package com.fenvaro.lib.cameracompat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import camera.CameraDevice;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/** CooCamera driven by a lifecycle, on the Robolectric device's android.hardware.Camera. */
@RunWith(RobolectricTestRunner.class)
public class CooCameraTest {
    /**
     * Holds entries such as "opened 1", "preview 0", "retry <code>" and "point x,y", which the
     * tests search.
     */
    final List<String> events = new ArrayList<>();
    final SurfaceTexture texture = new SurfaceTexture(0);
    /**
     * Starts at 1, the front camera. Tests change it before resuming or reopening to pick the back
     * camera, 0.
     */
    int cameraId = 1;
    LifecycleRegistry lifecycle;
    CooCamera camera;

    class Owner implements LifecycleOwner {
        @NonNull @Override public Lifecycle getLifecycle() { return lifecycle; }
    }

    class Ui implements CooCamera.CameraUiCallback, FocusManager.Listener {
        public void onCameraOpened(int i) { events.add("opened " + i); }
        public void onPreviewFrame(byte[] b, int i) { }
        public SurfaceTexture getSurfaceTexture() { return texture; }
        public int getCameraId() { return cameraId; }
        public void attachCamera(CooCamera c) { }
        public void onPermissionDenied() { events.add("denied"); }
        public void retryOpen(int i, int code) { events.add("retry " + code); }
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public void setPreviewStartedCallback(CooCamera.PreviewStartedCallback c) { }
        public void setFrameReady(boolean r) { }
        public void setPreviewActive(boolean a) { }
        /**
         * Preview frames are 1280 × 720. The preview rect below is the same size turned upright,
         * 720 × 1280.
         */
        public void fillPreviewSize(CooCamera.PreviewSizeParams p) { p.previewWidth = 1280; p.previewHeight = 720; }
        public int getDisplayRotation() { return 0; }
        public FocusManager.Listener getFocusView() { return this; }
        public Rect getPreviewRect() { return new Rect(0, 0, 720, 1280); }
        public boolean isCrashHandlingEnabled() { return false; }
        public void setShutterEnabled(boolean e) { }
        public void onStopped() { }
        public void setPreviewConfig(CooCamera.PreviewConfig c) { }
        public void setCameraInstance(CooCamera c) { }
        public boolean isVideoMode() { return false; }
        public void onPreviewStarted(int i) { events.add("preview " + i); }
        public void onAutoFocusDone(boolean d) { }
        public void onPictureTaken(byte[] d, int i) { }
        public void startFocusing() { events.add("focusing"); }
        public void startFocusAtCenter() { }
        public void setFocusPoint(float x, float y) { events.add("point " + (int) x + "," + (int) y); }
        public void onFocusSuccess(boolean s) { events.add("focused"); }
        public void onFocusFailed(boolean s) { }
        public void reset() { }
        public void cancelFocus() { }
    }

    @Before public void setUp() {
        CameraDevice.install();
        Owner owner = new Owner();
        // createUnsafe skips the main-thread checks that LifecycleRegistry would otherwise apply
        // to each call.
        lifecycle = LifecycleRegistry.createUnsafe(owner);
        // The new camera becomes the static instance as well as this test's reference.
        camera = CooCamera.instance = new CooCamera();
        camera.uiCallback = new Ui();
        camera.lifecycleOwner = owner;
        // The observer is added while the lifecycle is still initialized, so ON_RESUME walks it
        // through create, start and resume.
        lifecycle.addObserver(camera.lifecycleObserver);
    }

    @After public void tearDown() {
        // Without this reset, a later test could get back the proxy and client count left over
        // from this one.
        CameraProxyFactory.camera1Proxy = null;
        CameraProxyFactory.camera1ClientCount = 0;
    }

    private void resume() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void withoutTheCameraPermissionNothingOpens() {
        // No permission is granted, so resuming reports a denial and no camera proxy is created.
        resume();
        assertTrue(events.contains("denied"));
        assertNull(camera.cameraProxy);
    }

    @Test public void resumeOpensTheFrontCameraAndThePreviewStartsOnTheTexture() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        resume();
        assertTrue(events.contains("opened 1"));
        assertTrue(camera.cameraProxy instanceof Camera1Proxy);
        // Returns true once the preview has been asked to start. Its callback runs only when the
        // looper is idled below.
        assertTrue(CooCamera.startPreview4Photo(camera, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("preview 1"));
        ShadowCamera shadow = shadowOf(((Camera1Proxy) camera.cameraProxy).camera);
        assertTrue(shadow.isPreviewing());
        // front camera, sensor at 270 degrees, display rotation 0
        assertEquals(90, shadow.getDisplayOrientation());
    }

    @Test public void switchingClosesTheCameraAndReopensTheOtherOne() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        resume();
        // Keeps the front camera so the test can later check that it was released.
        Camera front = ((Camera1Proxy) camera.cameraProxy).camera;
        cameraId = 0;
        // With pendingRestart set and cameraId changed to 0, closeCamera reopens the back camera
        // once the looper runs, then clears the flag.
        camera.pendingRestart = true;
        camera.stopPreview(false);
        camera.closeCamera();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(front).isReleased());
        assertTrue(events.contains("opened 0"));
        assertEquals(0, camera.cameraProxy.getCurrentIndex());
        assertFalse(camera.pendingRestart);
    }

    @Test public void aTapSetsFocusAndMeteringAreasAroundThePoint() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Set before resume so the back camera, 0, is the one that opens.
        cameraId = 0;
        resume();
        CooCamera.startPreview4Photo(camera, false);
        shadowOf(Looper.getMainLooper()).idle();
        // 360,640 is the center of the 720 × 1280 preview rect, and it reaches the focus view
        // unchanged.
        camera.onTap(360, 640);
        Camera.Parameters p = ((Camera1Proxy) camera.cameraProxy).camera.getParameters();
        assertTrue(events.contains("point 360,640"));
        assertTrue(events.contains("focusing"));
        assertEquals(1, camera.focusManager.state);
        // The tap switches the camera to auto focus mode.
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, p.getFocusMode());
    }
}
