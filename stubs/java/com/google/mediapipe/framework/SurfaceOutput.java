/*
 * Stand-in for MediaPipe's SurfaceOutput (framework AAR not served): remembers the display surface
 * the graph would render to; the stand-in draws nothing on it.
 */
package com.google.mediapipe.framework;

public class SurfaceOutput {
    private boolean flipY;
    private Object surface;

    public void setFlipY(boolean flip) {
        flipY = flip;
    }

    public void setSurface(Object surface) {
        this.surface = surface;
    }

    public Object getSurface() {
        return surface;
    }
}
