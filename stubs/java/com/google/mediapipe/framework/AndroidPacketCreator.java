/* Stand-in for MediaPipe's AndroidPacketCreator (framework AAR not served): packets hold plain Java values. */
package com.google.mediapipe.framework;

public class AndroidPacketCreator {
    public Packet createBool(boolean value) {
        return new Packet(value);
    }

    public Packet createFloat32(float value) {
        return new Packet(value);
    }

    public Packet createString(String value) {
        return new Packet(value);
    }
}
