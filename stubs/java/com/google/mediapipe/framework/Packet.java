/*
 * Stand-in for MediaPipe's com.google.mediapipe.framework.Packet (the MediaPipe framework AAR is not
 * served). A packet holds one value in Java instead of a native handle.
 */
package com.google.mediapipe.framework;

public class Packet {
    final Object value;
    final int width;
    final int height;

    Packet(Object value) {
        this(value, 0, 0);
    }

    Packet(Object value, int width, int height) {
        this.value = value;
        this.width = width;
        this.height = height;
    }

    public void release() {
    }
}
