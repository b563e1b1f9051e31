/*
 * Stand-in for MediaPipe's TextureFrameConsumer (framework AAR not served), under the name the code
 * uses: it is told of each frame the texture converter delivers.
 */
package graph;

public interface FrameSource {
    void onNewFrame(int width, int height, long timestamp);
}
