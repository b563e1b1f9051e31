/*
 * Feeds per-frame effect parameters into a MediaPipe graph and manages the camera preview
 * SurfaceTexture. As a GraphSession frame listener, onFrame is called with each frame's timestamp.
 * It reads the effect settings and capture flags under a shared lock, turns them into packets, and
 * adds each packet to a named graph input stream at that timestamp. The collaborators are nullable
 * and assigned from outside; when one is missing, the code falls back to fixed defaults or skips
 * the step. releaseSurfaceTexture hands the current texture to the effect settings, then clears
 * the field and releases the texture.
 */
package app.effect

import android.graphics.SurfaceTexture
import android.os.Build
import android.util.Log
import androidx.compose.runtime.mutableStateOf
import com.google.mediapipe.framework.Packet
import egl.EffectConfig
import graph.FrameSource
import com.google.mediapipe.components.ExternalTextureConverter
import graph.GraphSession
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import java.nio.ByteBuffer

class EffectRenderer : GraphSession.FrameListener {

    /**
     * Each collaborator starts null and is set from outside; onFrame and releaseSurfaceTexture
     * reach them only through safe calls, so a missing one never throws here.
     */
    var effectSettings: FaceArRenderer? = null
    var graphSession: GraphSession? = null
    var packetFactory: FrameSource? = null
    var effectConfig: EffectConfig? = null
    var surfaceTexture: SurfaceTexture? = null
    var converter: ExternalTextureConverter? = null
    /**
     * Held while onFrame reads effectSettings and the capture flags, so a frame's packets come
     * from one snapshot only if writers of those values hold the same lock.
     */
    val lock = Any()

    var frameWidth = ZERO
    var frameHeight = ZERO

    /**
     * Compose state written through enabledState and exposed read-only as enabled, so observers
     * recompose when it changes.
     */
    val enabledState: MutableState<Boolean> = mutableStateOf(false)

    val enabled: State<Boolean> = enabledState

    /**
     * Setting either flag makes onFrame send true on the is_capture stream.
     */
    var isCapturing = false
    var isRecording = false

    // Pushes the current effect parameters into the graph's input streams for this frame.
    override fun onFrame(timestamp: Long) {
        val time = timestamp

        // Declared outside the try so the finally block can release whichever packets were
        // created, even when an exception stops the work partway.
        var isEffectSelectedPacket: Packet? = null
        var isBeautyEffectPacket: Packet? = null
        var smoothIntensityPacket: Packet? = null
        var lightIntensityPacket: Packet? = null
        var eyeMagnifyIntensityPacket: Packet? = null
        var faceSlimIntensityPacket: Packet? = null
        var texture2dPathPacket: Packet? = null
        var texture3dPathPacket: Packet? = null
        var mesh3dPathPacket: Packet? = null
        var isLutEffectPacket: Packet? = null
        var lutPathPacket: Packet? = null
        var lutIntensityPacket: Packet? = null
        var isCapturePacket: Packet? = null

        try {
            synchronized(lock) {
                // If graphSession is null, packetCreator is null, every packet stays null, and the
                // graph block below is skipped.
                val packetCreator = graphSession?.packetCreator

                isBeautyEffectPacket = packetCreator?.createBool(effectSettings?.isBeautyEffect() ?: false)
                // When settings are missing, the four beauty intensities default to 0.15, the
                // flags to false, the paths to an empty string, and the LUT intensity below to
                // 1.00.
                smoothIntensityPacket = packetCreator?.createFloat32(effectSettings?.getSmoothIntensity() ?: 0.15F)
                lightIntensityPacket = packetCreator?.createFloat32(effectSettings?.getLightIntensity() ?: 0.15F)
                eyeMagnifyIntensityPacket = packetCreator?.createFloat32(effectSettings?.getEyeMagnifyIntensity() ?: 0.15F)
                faceSlimIntensityPacket = packetCreator?.createFloat32(effectSettings?.getFaceSlimIntensity() ?: 0.15F)
                isEffectSelectedPacket = packetCreator?.createBool(effectSettings?.isEffectSelected() ?: false)
                texture2dPathPacket = packetCreator?.createString(effectSettings?.getTexture2dPath() ?: "")
                texture3dPathPacket = packetCreator?.createString(effectSettings?.getTexture3dPath() ?: "")
                mesh3dPathPacket = packetCreator?.createString(effectSettings?.getMesh3dPath() ?: "")
                isCapturePacket = packetCreator?.createBool(isCapturing || isRecording)
                isLutEffectPacket = packetCreator?.createBool(effectSettings?.isLutEffect() ?: false)
                lutPathPacket = packetCreator?.createString(effectSettings?.getLutPath() ?: "")
                lutIntensityPacket = packetCreator?.createFloat32(effectSettings?.getLutIntensity() ?: 1.00F)
            }
            // Packets are added outside the lock, and all thirteen carry the same frame timestamp
            // so they line up with that frame in the graph.
            graphSession?.graph?.apply {
                addPacketToInputStream(
                    "is_effect_selected",
                    isEffectSelectedPacket, time
                )
                addPacketToInputStream(
                    "is_beauty_effect",
                    isBeautyEffectPacket, time
                )
                addPacketToInputStream(
                    "smooth_intensity",
                    smoothIntensityPacket, time
                )
                addPacketToInputStream(
                    "light_intensity",
                    lightIntensityPacket, time
                )
                addPacketToInputStream(
                    "eye_magnify_intensity",
                    eyeMagnifyIntensityPacket, time
                )
                addPacketToInputStream(
                    "face_slim_intensity",
                    faceSlimIntensityPacket, time
                )
                addPacketToInputStream(
                    "texture2d_path",
                    texture2dPathPacket, time
                )
                addPacketToInputStream(
                    "texture3d_path",
                    texture3dPathPacket, time
                )
                addPacketToInputStream(
                    "mesh3d_path",
                    mesh3dPathPacket, time
                )
                addPacketToInputStream(
                    "is_lut_effect",
                    isLutEffectPacket, time
                )
                addPacketToInputStream(
                    "lut_path",
                    lutPathPacket, time
                )
                addPacketToInputStream(
                    "lut_intensity",
                    lutIntensityPacket, time
                )
                addPacketToInputStream(
                    "is_capture",
                    isCapturePacket, time
                )
            }

        } catch (e: RuntimeException) {
            // A RuntimeException from creating or adding a packet is logged rather than rethrown,
            // so one failed frame does not stop later ones.
            Log.e("j", "Exception while adding packet to input stream while switching effects: $e")
        } finally {
            // Runs on success and on failure, so each frame's local packet references are released
            // rather than left to pile up across frames.
            isEffectSelectedPacket?.release()
            isBeautyEffectPacket?.release()
            smoothIntensityPacket?.release()
            lightIntensityPacket?.release()
            eyeMagnifyIntensityPacket?.release()
            faceSlimIntensityPacket?.release()
            texture2dPathPacket?.release()
            texture3dPathPacket?.release()
            mesh3dPathPacket?.release()
            isLutEffectPacket?.release()
            lutPathPacket?.release()
            lutIntensityPacket?.release()
            isCapturePacket?.release()
        }
    }

    fun releaseSurfaceTexture() {
        // The texture goes to the effect settings before the field is cleared, so they receive the
        // instance about to be released, or null if none was set.
        effectSettings?.setPreviewTexture(surfaceTexture)
        val st = surfaceTexture
        surfaceTexture = null
        // SurfaceTexture.isReleased exists only from API 26, so newer devices skip releasing an
        // already released texture. Older ones call release directly and log any exception it
        // throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (st != null && st.isReleased == false) {
                st.release()
            }
        } else {
            try {
                st?.release()
            } catch (e: Exception) {
                Log.e("j", "" + e.message)
            }
        }

    }

    var frameBuffer: ByteBuffer? = null

    companion object {
        const val ZERO = 0
    }

}
