/*
 * Handles messages in one of two modes fixed by the constructor. Mode 0 holds its EventHost only
 * weakly, so it never keeps the host alive, and forwards an empty event name as
 * ScreenSize.EMPTY_EVENT. Mode 1 makes the message source's overlay view visible and records on
 * the controller that the overlay is shown.
 */
package app.di;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;

import logging.AdLog;
import presets.ScreenSize;
import support.ListenerOptions;

public final class NativeAdsOverlayListener implements MessageHandler {
    public int mode;
    public Object target;

    public NativeAdsOverlayListener(NativeOverlayController controller) {
        this.mode = 1;
        this.target = controller;
    }

    public NativeAdsOverlayListener(EventHost host, ListenerOptions options) {
        this.mode = 0;
        this.mode = 0;
        this.target = new WeakReference(host);
    }

    @Override
    public final void onEvent(Object source, Map map) {
        switch (this.mode) {
            case 0:
                // Once the host has been garbage collected the message is dropped.
                EventHost host = (EventHost) ((WeakReference) this.target).get();
                if (host == null) {
                    return;
                }
                String eventName = (String) map.get("eventName");
                // Only an eventName equal to the empty string dispatches; null or any other name
                // is ignored.
                if ("".equals(eventName)) {
                    host.listeners.dispatch(ScreenSize.EMPTY_EVENT);
                    return;
                }
                return;
            default:
                NativeOverlayController controller = (NativeOverlayController) this.target;
                // In this mode the message source must be an OverlayHost.
                OverlayHost overlayHost = (OverlayHost) source;
                Objects.requireNonNull(controller);
                AdLog.info("Showing native ads overlay.");
                // Makes the overlay's view visible (0 is View.VISIBLE) before the shown flag is
                // set.
                overlayHost.getView().setVisibility(0);
                controller.state.overlayShown = true;
                return;
        }
    }
}
