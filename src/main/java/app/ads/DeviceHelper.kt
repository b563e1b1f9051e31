/*
 * Plays one of three roles, chosen by the constructor that built it: forwarding a remote call's
 * result or error to a RemoteCallback, decoding a video frame into a drawable, or working out the
 * device's CPU ABI. The two fields are typed Any? and every method casts them unchecked. So
 * onResult and onError need the RequestContext constructor, decodeVideoFrame needs the
 * Context-only constructor, and the ABI methods need the Context-and-logger constructor. Any other
 * pairing throws ClassCastException. The companion parses comma-separated banner size lists and
 * tells which CpuArch values count as supported.
 */
package app.ads

import adsdk.AdConfig
import adsdk.CallResult
import adsdk.CpuArch
import adsdk.EventLogger
import adsdk.Flag
import adsdk.Flags
import adsdk.PatternFileFilter
import adsdk.RemoteCallback
import adsdk.RequestContext
import adsdk.ResultCallback
import adsdk.SystemProperty
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.RemoteException
import android.text.TextUtils
import banner.BannerSize
import bitmap.BitmapCache
import coil.size.OriginalSize
import coil.size.PixelSize
import coil.size.Size
import logging.InsetsSource
import numeric.CoroutineLauncher
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.HashSet
import java.util.regex.Pattern

class DeviceHelper : ResultCallback {
    /**
     * Holds the RemoteCallback or the Context, depending on the constructor; state holds the
     * RequestContext, the Paint or the logger to match.
     */
    @JvmField
    val host: Any?

    @JvmField
    val state: Any?

    constructor(requestContext: RequestContext?, callback: RemoteCallback?) {
        // For forwarding: state supplies the client's API version and host receives the success or
        // failure calls.
        this.state = requestContext
        this.host = callback
    }

    /**
     * For frame decoding: the Paint in state is used only when a frame has to be redrawn, and the
     * Context in host supplies resources for the returned drawable.
     */
    constructor(context: Context?) {
        this.host = context
        this.state = Paint(3)
    }

    /**
     * For ABI detection: the logger may be null, in which case every logging step is skipped.
     */
    constructor(context: Context?, logger: EventLogger?) {
        this.host = context
        this.state = logger
    }

    /**
     * Sends the extras form only when the extras flag is on and the client's API version is at
     * least the flag's minimum. For example, with the minimum at 3 and a client at 2, it falls
     * through to plain onSuccess. A null result sends all-null arguments in either form.
     */
    override fun onResult(result: Any?) {
        val response = result as CallResult?
        try {
            val extrasEnabled: Flag<Boolean> = Flags.callbackExtrasEnabled
            if (AdConfig.instance.flags.get(extrasEnabled)) {
                val version = (this.state as RequestContext).clientInfo.apiVersion
                val extrasMinVersion: Flag<Int> = Flags.callbackExtrasMinVersion
                if (version >= AdConfig.instance.flags.get(extrasMinVersion)) {
                    if (response == null) {
                        (this.host as RemoteCallback).onSuccessWithExtras(null, null, null)
                        return
                    }
                    (this.host as RemoteCallback).onSuccessWithExtras(response.primary, response.secondary, response.extra)
                    return
                }
            }
            // Reached when extras are off or the client is older than the minimum; the extra field
            // of the result is dropped.
            if (response == null) {
                (this.host as RemoteCallback).onSuccess(null, null)
                return
            }
            (this.host as RemoteCallback).onSuccess(response.primary, response.secondary)
        } catch (remoteException: RemoteException) {
            // A failed remote call is logged and swallowed, so the caller never sees it.
            InsetsSource.logError("", remoteException)
        }
    }

    /**
     * First computes a target size from the video's metadata and the requested size. It then
     * fetches a frame, scaled by the retriever where the platform allows, and redraws that frame
     * through the pool when its config or size doesn't match. It finally reports whether the
     * result is smaller than the source.
     */
    fun decodeVideoFrame(
        pool: BitmapCache,
        mediaMetadataRetriever: MediaMetadataRetriever,
        size: Size,
        inputTouchListener: InputTouchListener
    ): FrameDecodeResult {
        val frameOption = inputTouchListener.parameters.entries["coil#video_frame_option"]
        val frameMicros = inputTouchListener.parameters.entries["coil#video_frame_micros"]
        // A missing entry, or one of the wrong type, falls back to option 2 and time 0.
        val option = (frameOption as? Int) ?: 2
        val micros = (frameMicros as? Long) ?: 0L
        var srcWidth: Int
        var srcHeight: Int
        val dstSize: Size
        when (size) {
            is PixelSize -> {
                // Missing or non-numeric metadata reads as 0, here and for both dimensions below.
                val rotation = mediaMetadataRetriever.extractMetadata(24)?.toIntOrNull() ?: 0
                // A rotated video reports its dimensions swapped
                if (rotation != 90 && rotation != 270) {
                    srcWidth = mediaMetadataRetriever.extractMetadata(18)?.toIntOrNull() ?: 0
                    srcHeight = mediaMetadataRetriever.extractMetadata(19)?.toIntOrNull() ?: 0
                } else {
                    srcWidth = mediaMetadataRetriever.extractMetadata(19)?.toIntOrNull() ?: 0
                    srcHeight = mediaMetadataRetriever.extractMetadata(18)?.toIntOrNull() ?: 0
                }
                // If either dimension is unknown, the target stays OriginalSize and no scaled
                // extraction is asked for.
                if (srcWidth > 0 && srcHeight > 0) {
                    var multiplier = CaptureImageListener.computeSizeMultiplier(
                        srcWidth, srcHeight, size.width, size.height, inputTouchListener.scale
                    )
                    // When inexact sizes are allowed the frame is never enlarged: a multiplier of
                    // 2.0 is capped to 1.0, so a 640x360 source targets 640x360 before rounding.
                    if (inputTouchListener.allowInexactSize && multiplier > 1.0) {
                        multiplier = 1.0
                    }
                    val width = CoroutineLauncher.roundDouble(srcWidth * multiplier)
                    val height = CoroutineLauncher.roundDouble(multiplier * srcHeight)
                    dstSize = PixelSize(width, height)
                } else {
                    dstSize = OriginalSize
                }
            }
            is OriginalSize -> {
                dstSize = OriginalSize
                // Source dimensions start at 0 here; the non-scaled branch below may fill them in
                // from the decoded frame.
                srcWidth = 0
                srcHeight = 0
            }
        }
        val sdkInt = Build.VERSION.SDK_INT
        val decodedFrame: Bitmap?
        if (sdkInt >= 27 && dstSize is PixelSize) {
            decodedFrame = mediaMetadataRetriever.getScaledFrameAtTime(micros, option, dstSize.width, dstSize.height)
        } else {
            decodedFrame = mediaMetadataRetriever.getFrameAtTime(micros, option)
            if (decodedFrame != null) {
                srcWidth = decodedFrame.width
                srcHeight = decodedFrame.height
            }
        }
        // A null frame throws IllegalStateException that names the requested timestamp.
        var frame: Bitmap = checkNotNull(decodedFrame) { "Failed to decode frame at $micros microseconds." }
        // On API 26+ a HARDWARE frame is rejected unless HARDWARE was requested; below 26 there is
        // no hardware config to reject.
        val isValidConfig = if (sdkInt >= 26) {
            !(frame.config == Bitmap.Config.HARDWARE && inputTouchListener.config != Bitmap.Config.HARDWARE)
        } else {
            true
        }
        // Redraw the frame when its config or size does not fit the request
        if (!isValidConfig || !(inputTouchListener.allowInexactSize || dstSize is OriginalSize ||
                dstSize == CaptureImageListener.computeOutputSize(frame.width, frame.height, dstSize, inputTouchListener.scale))
        ) {
            // The scale maps the frame's actual size to the target. For example, a multiplier of
            // 0.5 on a 1920x1080 frame draws into a bitmap of about 960x540.
            val scale: Float
            val width: Int
            val height: Int
            when (dstSize) {
                is PixelSize -> {
                    scale = CaptureImageListener.computeSizeMultiplier(
                        frame.width, frame.height, dstSize.width, dstSize.height, inputTouchListener.scale
                    ).toFloat()
                    width = CoroutineLauncher.roundFloat(frame.width * scale)
                    height = CoroutineLauncher.roundFloat(frame.height * scale)
                }
                is OriginalSize -> {
                    scale = 1.0f
                    width = frame.width
                    height = frame.height
                }
            }
            // A HARDWARE request gets ARGB_8888, because a Canvas cannot draw into a hardware
            // bitmap.
            val bitmap = pool.get(
                width, height,
                if (sdkInt >= 26 && inputTouchListener.config == Bitmap.Config.HARDWARE) Bitmap.Config.ARGB_8888 else inputTouchListener.config
            )
            val canvas = Canvas(bitmap)
            canvas.scale(scale, scale)
            // The frame is handed back to the pool only after drawing, and frame then points at
            // the new bitmap, so the pooled one is never used again here.
            canvas.drawBitmap(frame, 0.0f, 0.0f, this.state as Paint?)
            pool.put(frame)
            frame = bitmap
        }
        // True when the final frame is smaller than the source (multiplier below 1.0), and also
        // whenever the source size stayed unknown.
        val isSampled = if (srcWidth > 0 && srcHeight > 0) {
            CaptureImageListener.computeSizeMultiplier(srcWidth, srcHeight, frame.width, frame.height, inputTouchListener.scale) < 1.0
        } else {
            true
        }
        val resources = (this.host as Context).resources
        val drawable = BitmapDrawable(resources, frame)
        return FrameDecodeResult(drawable, isSampled)
    }

    /**
     * Tries the os.arch property first, but only for the two listed values. After that it tries
     * the first SUPPORTED_ABIS entry, read by reflection, then CPU_ABI, then CPU_ABI2.
     */
    fun getCpuAbi(): String? {
        val knownArches = HashSet(Arrays.asList("i686", "armv71"))
        val osArch = SystemProperty.OS_ARCH.value()
        if (!TextUtils.isEmpty(osArch) && knownArches.contains(osArch)) {
            return osArch
        }
        try {
            // A missing or empty array falls through to the legacy fields; reflection failures are
            // logged if a logger is present, then fall through the same way.
            val supportedAbis = Build::class.java.getField("SUPPORTED_ABIS").get(null) as Array<String>?
            if (supportedAbis != null && supportedAbis.size > 0) {
                return supportedAbis[0]
            }
        } catch (noSuchFieldException: NoSuchFieldException) {
            (this.state as EventLogger?)?.logException(2024, 0L, noSuchFieldException)
        } catch (illegalAccessException: IllegalAccessException) {
            (this.state as EventLogger?)?.logException(2024, 0L, illegalAccessException)
        }
        val cpuAbi = Build.CPU_ABI
        if (cpuAbi != null) {
            return cpuAbi
        }
        return Build.CPU_ABI2
    }

    /**
     * Any throwable becomes a failure message with an "Internal error." prefix; a null message is
     * rendered as the text null.
     */
    override fun onError(throwable: Throwable) {
        try {
            val callback = this.host as RemoteCallback
            val message = throwable.message.toString()
            callback.onFailure("Internal error. $message")
        } catch (remoteException: RemoteException) {
            InsetsSource.logError("", remoteException)
        }
    }

    /**
     * Reads the ELF header of one .so file in the app's lib directory and maps its machine field
     * to a CpuArch. It returns UNKNOWN when there is no lib directory or no matching file. It
     * returns UNSUPPORTED for a short read, a big-endian file, an unknown machine or an I/O error;
     * all but the short read send a debug report first.
     */
    fun detectAbi(): CpuArch {
        val libDir = File(File((this.host as Context).applicationInfo.dataDir), "lib")
        if (!libDir.exists()) {
            (this.state as EventLogger?)?.logEvent(5017, "No lib/")
            return CpuArch.UNKNOWN
        }
        // Only the first file in the listing is examined, in whatever order listFiles returns.
        val libraries = libDir.listFiles(PatternFileFilter(Pattern.compile(".*\\.so$", 2)))
        if (libraries != null && libraries.size != 0) {
            try {
                FileInputStream(libraries[0]).use { stream ->
                    val header = ByteArray(20)
                    // A single read that returns fewer than 20 bytes gives up without a debug
                    // report.
                    if (stream.read(header) != 20) {
                        return CpuArch.UNSUPPORTED
                    }
                    val machine = byteArrayOf(0, 0)
                    // EI_DATA == 2 marks a big-endian ELF file
                    if (header[5].toInt() == 2) {
                        logAbiDebugInfo(header, null)
                        return CpuArch.UNSUPPORTED
                    }
                    // e_machine is stored little-endian at offset 18
                    machine[0] = header[19]
                    machine[1] = header[18]
                    // Putting the bytes in reverse order into a big-endian buffer decodes the
                    // little-endian field. For example, bytes 0x28 and 0x00 at offsets 18 and 19
                    // give 40, which maps to ARM7.
                    val machineType = ByteBuffer.wrap(machine).short
                    when (machineType.toInt()) {
                        3 -> return CpuArch.X86
                        40 -> return CpuArch.ARM7
                        62 -> return CpuArch.X86_64
                        183 -> return CpuArch.ARM64
                        else -> {
                            logAbiDebugInfo(header, null)
                            return CpuArch.UNSUPPORTED
                        }
                    }
                }
            } catch (iOException: IOException) {
                // The exception text goes into the report without a header, and the method then
                // returns UNSUPPORTED.
                logAbiDebugInfo(null, iOException.toString())
            }
            return CpuArch.UNSUPPORTED
        }
        (this.state as EventLogger?)?.logEvent(5017, "No .so")
        return CpuArch.UNKNOWN
    }

    /**
     * Builds a semicolon-separated report of os.arch, SUPPORTED_ABIS, CPU_ABI, CPU_ABI2, and, when
     * given, the header bytes and debug text. Nothing is built or sent without a logger.
     */
    fun logAbiDebugInfo(elfHeader: ByteArray?, debugInfo: String?) {
        if (this.state as EventLogger? == null) {
            return
        }
        val stringBuilder = StringBuilder()
        stringBuilder.append("os.arch:")
        stringBuilder.append(SystemProperty.OS_ARCH.value())
        stringBuilder.append(";")
        try {
            val supportedAbis = Build::class.java.getField("SUPPORTED_ABIS").get(null) as Array<String>?
            if (supportedAbis != null) {
                stringBuilder.append("supported_abis:")
                stringBuilder.append(Arrays.toString(supportedAbis))
                stringBuilder.append(";")
            }
        } catch (noSuchFieldException: NoSuchFieldException) {
            // SUPPORTED_ABIS is left out of the report
        } catch (illegalAccessException: IllegalAccessException) {
            // SUPPORTED_ABIS is left out of the report
        }
        stringBuilder.append("CPU_ABI:")
        stringBuilder.append(Build.CPU_ABI)
        stringBuilder.append(";")
        stringBuilder.append("CPU_ABI2:")
        stringBuilder.append(Build.CPU_ABI2)
        stringBuilder.append(";")
        if (elfHeader != null) {
            stringBuilder.append("ELF:")
            stringBuilder.append(Arrays.toString(elfHeader))
            stringBuilder.append(";")
        }
        if (debugInfo != null) {
            stringBuilder.append("dbg:")
            stringBuilder.append(debugInfo)
            stringBuilder.append(";")
        }
        (this.state as EventLogger).logEvent(4007, stringBuilder.toString())
    }

    companion object {
        /**
         * Only the four named architectures give true; UNKNOWN, UNSUPPORTED and any other value
         * give false.
         */
        @JvmStatic
        fun isSupportedAbi(arch: CpuArch): Boolean {
            return when (arch) {
                CpuArch.ARM7, CpuArch.X86, CpuArch.ARM64, CpuArch.X86_64 -> true
                else -> false
            }
        }

        /**
         * Splits on commas and the whitespace around them, and gives one entry per token, in
         * order. For example, "320x50, FULL_WIDTH x AUTO_HEIGHT, BANNER" gives BannerSize(320,
         * 50), BannerSize(-1, -2) and BANNER. Any token that isn't a size pair or a known name
         * throws IllegalArgumentException quoting that token.
         */
        @JvmStatic
        fun parseAdSizes(adSizes: String): Array<BannerSize?> {
            val parts = Pattern.compile("\\s*,\\s*").split(adSizes)
            val length = parts.size
            val sizeArray = arrayOfNulls<BannerSize>(length)
            for (i in parts.indices) {
                val part = parts[i].trim { it <= ' ' }
                if (part.matches("^(\\d+|FULL_WIDTH)\\s*[xX]\\s*(\\d+|AUTO_HEIGHT)$".toRegex())) {
                    val dimensions = Pattern.compile("[xX]").split(part)
                    dimensions[0] = dimensions[0].trim { it <= ' ' }
                    dimensions[1] = dimensions[1].trim { it <= ' ' }
                    val width: Int
                    val height: Int
                    // A digit string that matched can still overflow Int, for example 99999999999;
                    // that NumberFormatException is turned into the same IllegalArgumentException.
                    try {
                        width = if ("FULL_WIDTH" == dimensions[0]) -1 else Integer.parseInt(dimensions[0])
                        height = if ("AUTO_HEIGHT" == dimensions[1]) -2 else Integer.parseInt(dimensions[1])
                    } catch (numberFormatException: NumberFormatException) {
                        throw IllegalArgumentException("Could not parse XML attribute \"adSize\": $part")
                    }
                    sizeArray[i] = BannerSize(width, height)
                } else if ("BANNER" == part) {
                    sizeArray[i] = BannerSize.BANNER
                } else if ("LARGE_BANNER" == part) {
                    sizeArray[i] = BannerSize.LARGE_BANNER
                } else if ("FULL_BANNER" == part) {
                    sizeArray[i] = BannerSize.FULL_BANNER
                } else if ("LEADERBOARD" == part) {
                    sizeArray[i] = BannerSize.LEADERBOARD
                } else if ("MEDIUM_RECTANGLE" == part) {
                    sizeArray[i] = BannerSize.MEDIUM_RECTANGLE
                } else if ("SMART_BANNER" == part) {
                    sizeArray[i] = BannerSize.SMART_BANNER
                } else if ("WIDE_SKYSCRAPER" == part) {
                    sizeArray[i] = BannerSize.WIDE_SKYSCRAPER
                } else if ("FLUID" == part) {
                    sizeArray[i] = BannerSize.FLUID
                } else {
                    // Names are matched case-sensitively, and ICON is the last name accepted
                    // before the error.
                    if ("ICON" != part) {
                        throw IllegalArgumentException("Could not parse XML attribute \"adSize\": $part")
                    }
                    sizeArray[i] = BannerSize.ICON
                }
            }
            if (length == 0) {
                throw IllegalArgumentException("Could not parse XML attribute \"adSize\": $adSizes")
            }
            return sizeArray
        }
    }
}
