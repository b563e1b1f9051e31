package com.fenvaro.lib.cameracompat;

import android.content.Context;
import android.util.Log;

/**
 * Process-wide handler of uncaught exceptions while the camera is set up: failures the proxy
 * recognises as its own are logged and the thread ends; all others go to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final CameraProxy proxy;
    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(CameraProxy proxy, Context context) {
        this.proxy = proxy;
        this.context = context.getApplicationContext();
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (proxy != null && proxy.handleThreadException(t, e)) {
            Log.e("CrashHandler", context.getPackageName() + ": camera thread " + t.getName() + " ended", e);
            return;
        }
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
