/*
 * Stand-in for MediaPipe's Compat (framework AAR not served): there is no native EGL, so the
 * "native context" is a fixed non-zero handle that marks the stand-in graph as attached.
 */
package com.google.mediapipe.framework;

public final class Compat {
    private Compat() {
    }

    public static long getCurrentNativeEGLContext() {
        return 1L;
    }
}
