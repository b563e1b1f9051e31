package codec

import android.media.MediaCodecInfo
import android.media.MediaFormat

/**
 * Capability checks of the AVC encoders that MediaCodecList reports.
 */
object CodecSupport {

    /** True when codecInfo accepts colorFormat as AVC input. */
    @JvmStatic
    fun supportsColorFormat(colorFormat: Int, codecInfo: MediaCodecInfo): Boolean {
        val caps = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC)
        return caps.colorFormats.contains(colorFormat)
    }
}
