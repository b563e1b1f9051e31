package com.fenvaro.lib.cameracompat;

/**
 * Lets a caller wait on lock until a runnable posted to another thread has run.
 */
public class SyncToken {
    public final Object lock = new Object();
    public final Runnable unlockRunnable = () -> {
        synchronized (lock) {
            lock.notifyAll();
        }
    };
}
