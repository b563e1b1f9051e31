/*
 * Wraps a native YUV frame converter behind one handle held in nativeHandle. init creates a native
 * instance for a frame width, height and format, the two convert calls hand frames to it, and
 * destroy passes the handle to release. Converting before init, or after destroy, throws
 * IllegalStateException.
 */
package com.fenvaro.media.matrix.mediacodec

object YuvConvertor {

    // Handle of the native converter, -1 while it is not initialized
    private var nativeHandle: Long = -1L

    fun convertToNV12(data: ByteArray, length: Int): ByteArray {
        if (nativeHandle != -1L) {
            return native_ConvertToNV12(nativeHandle, data, length)
        }
        throw IllegalStateException("YuvConvertor not init.")
    }

    fun convertToI420(data: ByteArray, length: Int): ByteArray {
        if (nativeHandle != -1L) {
            return native_ConvertToI420(nativeHandle, data, length)
        }
        throw IllegalStateException("YuvConvertor not init.")
    }

    /**
     * Calling init again releases the previous native instance first, so at most one handle is
     * held at a time.
     */
    fun init(frameWidth: Int, frameHeight: Int, format: Int) {
        if (nativeHandle != -1L) {
            release(nativeHandle)
        }
        nativeHandle = -1L
        nativeHandle = native_Init(frameWidth, frameHeight, format)
    }

    fun destroy() {
        if (nativeHandle != -1L) {
            release(nativeHandle)
        }
        nativeHandle = -1L
    }

    private external fun native_Init(frameWidth: Int, frameHeight: Int, format: Int): Long

    private external fun native_ConvertToNV12(nativePtr: Long, data: ByteArray, length: Int): ByteArray

    private external fun native_ConvertToI420(nativePtr: Long, data: ByteArray, length: Int): ByteArray

    private external fun release(nativePtr: Long)


    init {
        System.loadLibrary("yuv-convertor")
    }
}
