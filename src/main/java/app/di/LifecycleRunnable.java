/*
 * Runs one of two deferred actions chosen by kind: kind 0 destroys a remote ad handle, and any
 * other kind reports a successful load to the callback of a wrapped load task. The target's type
 * must match the kind, or the cast in run throws ClassCastException.
 */
package app.di;

import android.os.RemoteException;

import java.util.Objects;

import logging.AdLog;
import support.TaskWrapper;

public final class LifecycleRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public LifecycleRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                RemoteAdHandle handle = (RemoteAdHandle) this.target;
                Objects.requireNonNull(handle);
                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    // A RemoteException from destroy is logged and not rethrown, so the runnable
                    // finishes either way.
                    handle.destroy();
                    return;
                } catch (RemoteException e) {
                    AdLog.error("#007 Could not call remote method.", e);
                    return;
                }
            default:
                // The callback is reached through TaskWrapper.task and then
                // LoadTask.callbackHolder; any link of the wrong type fails the cast.
                AdLoadCallback callback = (AdLoadCallback) ((LoadTask) ((TaskWrapper) this.target).task).callbackHolder.callback;
                callback.onAdLoaded();
                return;
        }
    }
}
