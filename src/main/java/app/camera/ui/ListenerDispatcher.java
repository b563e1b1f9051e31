/*
 * Event that hands its stored listener, as a CallbackTarget.Callback, to the CallbackTarget it is
 * invoked with; either cast throws ClassCastException on another type.
 */
package app.camera.ui;

import dispatch.CallbackTarget;
import event.ListenerList;

public final class ListenerDispatcher implements ListenerList.Event {

    public final Object listener;

    public ListenerDispatcher(Object listener) {
        this.listener = listener;
    }

    @Override
    public void invoke(Object obj) {
        CallbackTarget.Callback callback = (CallbackTarget.Callback) this.listener;
        ((CallbackTarget) obj).onCallback(callback);
    }
}
