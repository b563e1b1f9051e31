/* Stand-in for MediaPipe's PacketCallback (framework AAR not served). */
package com.google.mediapipe.framework;

public interface PacketCallback {
    void process(Packet packet);
}
