package com.fenvaro.lib.cameracompat;

import android.os.Build;

/**
 * Picks the camera API and keeps one shared, reference-counted proxy per API.
 * API codes: 1 AUTO (the highest supported), 2 android.hardware.Camera, 3 android.hardware.camera2.
 */
public final class CameraProxyFactory {
    public static final int API_AUTO = 1;
    public static final int API_1 = 2;
    public static final int API_2 = 3;

    public static Camera1Proxy camera1Proxy;
    public static int camera1ClientCount;
    public static Camera2Proxy camera2Proxy;
    public static int camera2ClientCount;

    private CameraProxyFactory() {
    }

    /**
     * camera2 from Lollipop on, android.hardware.Camera before; a device whose camera2 stack can't
     * serve the app sets the system property camera2.portability.force_api to "1".
     */
    public static int highestSupportedApi() {
        if ("1".equals(systemProperty("camera2.portability.force_api", "0"))) {
            return API_1;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? API_2 : API_1;
    }

    private static String systemProperty(String key, String defaultValue) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return defaultValue;
        }
    }

    /** AUTO becomes the highest supported API; API_2 falls back to API_1 where camera2 is missing. */
    public static int getApiFor(int api) {
        if (api == API_AUTO || (api == API_2 && highestSupportedApi() == API_1)) {
            return highestSupportedApi();
        }
        return api;
    }

    /** Drops one client of the proxy of api; the last one releases it. */
    public static synchronized void release(int api) {
        if (getApiFor(api) == API_1) {
            if (camera1Proxy != null && --camera1ClientCount <= 0) {
                camera1Proxy.release();
                camera1Proxy = null;
                camera1ClientCount = 0;
            }
        } else if (camera2Proxy != null && --camera2ClientCount <= 0) {
            camera2Proxy.release();
            camera2Proxy = null;
            camera2ClientCount = 0;
        }
    }
}
