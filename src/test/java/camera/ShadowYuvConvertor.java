/*
 * Converts RGBA frames to NV12 or I420 in Java for the YuvConvertor class under Robolectric.
 * native_Init stores a frame size in a shared map under a new handle, the two conversion methods
 * look that size up by handle, and release removes it. A handle therefore works only between its
 * init and its release. The map is locked for each access because these calls can come from
 * different threads.
 */
package camera;

import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native yuv-convertor library behind com.fenvaro.media.matrix.mediacodec.YuvConvertor:
 * converts RGBA frames to NV12 or I420 (BT.601) in Java.
 */
@Implements(className = "com.fenvaro.media.matrix.mediacodec.YuvConvertor", isInAndroidSdk = false)
public class ShadowYuvConvertor {
    private static final Map<Long, int[]> converters = new HashMap<>();
    private static long nextHandle = 1;
    /** A test's hold: the next frame stays inside its conversion this long (a slow device's conversion), and
     * {@link #holding} is set meanwhile. */
    public static volatile long holdNextFrameMs;
    public static volatile boolean holding;

    @Implementation
    protected long native_Init(int frameWidth, int frameHeight, int format) {
        synchronized (converters) {
            long handle = nextHandle++;
            converters.put(handle, new int[]{frameWidth, frameHeight});
            return handle;
        }
    }

    @Implementation
    protected byte[] native_ConvertToNV12(long nativePtr, byte[] data, int length) {
        return convert(nativePtr, data, true);
    }

    @Implementation
    protected byte[] native_ConvertToI420(long nativePtr, byte[] data, int length) {
        return convert(nativePtr, data, false);
    }

    @Implementation
    protected void release(long nativePtr) {
        synchronized (converters) {
            converters.remove(nativePtr);
        }
    }

    private static byte[] convert(long handle, byte[] rgba, boolean interleaved) {
        // The hold is read and then cleared, so only one frame sleeps for each value a test sets.
        long hold = holdNextFrameMs;
        if (hold > 0) {
            holdNextFrameMs = 0;
            holding = true;
            try {
                Thread.sleep(hold);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            holding = false;
        }
        int[] size;
        synchronized (converters) {
            size = converters.get(handle);
        }
        int w = size[0], h = size[1];
        // Output is w*h luma bytes plus w*h/2 chroma bytes; a 4x2 frame gives 12 bytes.
        byte[] out = new byte[w * h * 3 / 2];
        int uvBase = w * h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = (y * w + x) * 4;
                // If the input is shorter than the frame, the missing channels read as 0.
                int r = p < rgba.length ? rgba[p] & 0xFF : 0;
                int g = p + 1 < rgba.length ? rgba[p + 1] & 0xFF : 0;
                int b = p + 2 < rgba.length ? rgba[p + 2] & 0xFF : 0;
                // BT.601 in fixed point, with weights scaled by 256 and 128 added for rounding;
                // pure black gives (128>>8)+16 = 16.
                out[y * w + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Each 2x2 block gets one chroma pair, taken from its top-left pixel.
                if ((y & 1) == 0 && (x & 1) == 0) {
                    byte u = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    byte v = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    // For w=4, pixel (2,2) maps to chroma index 1*2+1 = 3.
                    int i = (y / 2) * (w / 2) + x / 2;
                    if (interleaved) {
                        out[uvBase + 2 * i] = u;
                        out[uvBase + 2 * i + 1] = v;
                    } else {
                        // I420 stores a full U plane, then a V plane that starts a quarter of w*h
                        // later.
                        out[uvBase + i] = u;
                        out[uvBase + uvBase / 4 + i] = v;
                    }
                }
            }
        }
        return out;
    }
}
