/*
 * Gathers video and audio encoder settings, taking size and frame rate from a RecordFormat and
 * setting the rest to defaults that callers may overwrite before building an encoder. The
 * companion runs once, when the class is first initialized, and picks an input color format for
 * AVC encoding. It finds the first encoder listing AVC, logs the YUV 4:2:0 formats that encoder
 * reports, then chooses one by a fixed preference. AvcEncoder reads the result as its
 * KEY_COLOR_FORMAT value.
 */
package app.mediacodec

import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.util.Log
import codec.CodecSupport
import app.recorder.RecordFormat

class EncoderConfig(recordFormat: RecordFormat) {
    var videoMime = MediaFormat.MIMETYPE_VIDEO_AVC
    var width = recordFormat.width
    var height = recordFormat.height
    var frameRate = recordFormat.fps
    /**
     * 8 * 1024 * 1024 = 8_388_608 bits per second.
     */
    var bitRate = 8 * 1024 * 1024
    /**
     * KEY_I_FRAME_INTERVAL is in seconds, so this asks for one key frame per second.
     */
    var iFrameInterval = 1
    var audioMime: String = MediaFormat.MIMETYPE_AUDIO_AAC
    var audioChannelCount = 2
    var audioProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC
    var audioSampleRate: Int = 44100
    /**
     * Computed once from the default 44100, giving 88_200; setting audioSampleRate later does not
     * change it.
     */
    var audioBitRate: Int = audioSampleRate * 2
    
    companion object {
        /** Input color format supported by the first AVC encoder found, or -1 if there is none. */
        @JvmField
        val colorFormat: Int

        init {
            val mediaCodecList = MediaCodecList(MediaCodecList.ALL_CODECS)
            val codecInfos: Array<MediaCodecInfo> = mediaCodecList.codecInfos
            var codecInfo: MediaCodecInfo? = null
            // The labeled break stops at the first encoder listing AVC, so codec list order
            // decides which encoder is inspected.
            label@ for (mci in codecInfos) {
                if (!mci.isEncoder) continue
                for (type in mci.supportedTypes) {
                    if (type == MediaFormat.MIMETYPE_VIDEO_AVC) {
                        codecInfo = mci
                        break@label
                    }
                }
            }

            if (codecInfo != null) {
                val caps = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC)
                Log.i("MediaCodecUtils", "printCodec: codecInfo.name " + codecInfo.name)

                // This loop only logs the formats it recognises; the choice is made below.
                for (colorFormat in caps.colorFormats) {
                    when (colorFormat) {
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar -> {
                            Log.i("MediaCodecUtils", "COLOR_FormatYUV420Planar")
                        }

                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar -> {
                            Log.i("MediaCodecUtils", "COLOR_FormatYUV420PackedPlanar")
                        }

                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar -> {
                            Log.i("MediaCodecUtils", "COLOR_FormatYUV420SemiPlanar")
                        }

                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar -> {
                            Log.i("MediaCodecUtils", "COLOR_FormatYUV420PackedSemiPlanar")
                        }

                        MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar -> {
                            Log.i("MediaCodecUtils", "COLOR_TI_FormatYUV420PackedSemiPlanar")
                        }

                        else -> {

                        }
                    }
                }
            }

            // Preference runs semi-planar, packed semi-planar, planar, then packed planar, as
            // judged by CodecSupport.supportsColorFormat. An encoder reporting both planar and
            // semi-planar yields semi-planar, and the result is -1 when no AVC encoder exists or
            // none of the four is supported.
            colorFormat = when {
                codecInfo != null && CodecSupport.supportsColorFormat(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar, codecInfo) -> {
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                }

                codecInfo != null && CodecSupport.supportsColorFormat(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar, codecInfo) -> {
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar
                }

                codecInfo != null && CodecSupport.supportsColorFormat(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar, codecInfo) -> {
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                }

                codecInfo != null && CodecSupport.supportsColorFormat(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar, codecInfo) -> {
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar
                }

                else -> -1
            }
        }
    }
}
