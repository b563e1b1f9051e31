/* Stand-in for MediaPipe's PacketGetter (framework AAR not served): reads image packets of the stand-in graph. */
package com.google.mediapipe.framework;

import java.nio.ByteBuffer;

public final class PacketGetter {
    private PacketGetter() {
    }

    public static int getImageWidth(Packet packet) {
        return packet.width;
    }

    public static int getImageHeight(Packet packet) {
        return packet.height;
    }

    /** Copies the RGBA pixels of an image packet into buffer; false when they don't fit. */
    public static boolean getImageData(Packet packet, ByteBuffer buffer) {
        byte[] pixels = (byte[]) packet.value;
        if (buffer.remaining() < pixels.length) {
            return false;
        }
        buffer.put(pixels);
        return true;
    }
}
