package app.effect

import com.google.mediapipe.framework.Packet
import com.google.mediapipe.framework.PacketCallback
import com.google.mediapipe.framework.PacketGetter
import java.nio.ByteBuffer

/**
 * Receives the graph's "capture_image" packets: copies the RGBA picture into an array-backed
 * buffer and hands it to the renderer's effect settings. A single capture ends after its first
 * frame; a burst runs until it is stopped.
 */
class CaptureImageListener(private val renderer: EffectRenderer) : PacketCallback {
    override fun process(packet: Packet) {
        val width = PacketGetter.getImageWidth(packet)
        val height = PacketGetter.getImageHeight(packet)
        val buffer = ByteBuffer.allocate(width * height * 4)
        if (!PacketGetter.getImageData(packet, buffer)) {
            return
        }
        buffer.rewind()
        synchronized(renderer.lock) {
            renderer.isCapturing = false
        }
        renderer.effectSettings?.processFrame(buffer, width, height)
    }
}
