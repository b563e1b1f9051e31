/*
 * Stand-in for MediaPipe's Graph running the face-effect graph (framework AAR and the graph are not
 * served). It keeps the latest packet of each input stream, and for each frame whose "is_capture"
 * packet is true it hands the frame's picture to the callbacks of "capture_image". The picture
 * passes through unchanged: there are no camera pixels under the stand-in device, so it is a plain
 * mid-grey RGBA image of the frame size.
 */
package com.google.mediapipe.framework;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Graph {
    private final Map<String, Object> inputs = new HashMap<>();
    private final Map<String, List<PacketCallback>> callbacks = new HashMap<>();
    private boolean running;

    public synchronized void addPacketCallback(String stream, PacketCallback callback) {
        List<PacketCallback> list = callbacks.get(stream);
        if (list == null) {
            list = new ArrayList<>();
            callbacks.put(stream, list);
        }
        list.add(callback);
    }

    public synchronized void startRunningGraph() {
        running = true;
    }

    public void waitUntilGraphIdle() {
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized void addPacketToInputStream(String stream, Packet packet, long timestamp) {
        if (packet != null) {
            inputs.put(stream, packet.value);
        }
    }

    /** The latest value sent on an input stream (what the effect calculators would read). */
    public synchronized Object getInput(String stream) {
        return inputs.get(stream);
    }

    /** Runs one frame of the given size through the graph. */
    public void process(int width, int height, long timestamp) {
        List<PacketCallback> targets;
        synchronized (this) {
            if (!running || !Boolean.TRUE.equals(inputs.get("is_capture")) || width <= 0 || height <= 0) {
                return;
            }
            List<PacketCallback> list = callbacks.get("capture_image");
            targets = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        byte[] pixels = new byte[width * height * 4];
        Arrays.fill(pixels, (byte) 0x80);
        for (int i = 3; i < pixels.length; i += 4) {
            pixels[i] = (byte) 0xFF;
        }
        Packet image = new Packet(pixels, width, height);
        for (PacketCallback callback : targets) {
            callback.process(image);
        }
    }
}
