/*
 * Stand-in for MediaPipe's FrameProcessor (framework AAR not served), under the name the code uses:
 * it owns the graph with its input and output video streams, the packet creator and the display
 * output, and runs each delivered frame through the graph after the frame listener has sent that
 * frame's effect packets.
 */
package graph;

import android.content.Context;

import com.google.mediapipe.framework.AndroidPacketCreator;
import com.google.mediapipe.framework.Graph;
import com.google.mediapipe.framework.PacketCallback;
import com.google.mediapipe.framework.SurfaceOutput;

import java.util.concurrent.atomic.AtomicBoolean;

public class GraphSession implements FrameSource {

    /** Told of each frame before the graph runs it, with the frame's timestamp. */
    public interface FrameListener {
        void onFrame(long timestamp);
    }

    /** Adds callbacks to the graph's output streams. */
    public class Callbacks {
        public void addCallback(String stream, PacketCallback callback) {
            graph.addPacketCallback(stream, callback);
        }
    }

    public final Graph graph = new Graph();
    public final AndroidPacketCreator packetCreator = new AndroidPacketCreator();
    public final SurfaceOutput surfaceOutput = new SurfaceOutput();
    public final Callbacks callbacks = new Callbacks();
    public final AtomicBoolean started = new AtomicBoolean(false);
    public final String graphName;
    public final String inputStream;
    public final String outputStream;
    public volatile FrameListener frameListener;

    public GraphSession(Context context, long nativeContext, String graphName, String inputStream, String outputStream) {
        this.graphName = graphName;
        this.inputStream = inputStream;
        this.outputStream = outputStream;
    }

    public Graph getGraph() {
        return graph;
    }

    public AndroidPacketCreator getPacketCreator() {
        return packetCreator;
    }

    public SurfaceOutput getSurfaceOutput() {
        return surfaceOutput;
    }

    public Callbacks getCallbacks() {
        return callbacks;
    }

    public FrameListener getFrameListener() {
        return frameListener;
    }

    public void setFrameListener(FrameListener listener) {
        frameListener = listener;
    }

    @Override
    public void onNewFrame(int width, int height, long timestamp) {
        FrameListener listener = frameListener;
        if (listener != null) {
            listener.onFrame(timestamp);
        }
        graph.process(width, height, timestamp);
    }
}
