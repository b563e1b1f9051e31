/*
 * Forwards each named event with its data to the registered AppEventHandler listeners by wrapping
 * the pair in an AppEventCall and dispatching it; onEvent is synchronized, so dispatches through
 * one instance never overlap.
 */
package app.di;

import java.util.Set;

import calls.AppEventCall;
import handlers.AppEventHandler;

public final class EventDispatcher extends ListenerSet<AppEventHandler> implements NamedEventListener {
    public EventDispatcher(Set<ListenerEntry<AppEventHandler>> set) {
        super(set);
    }

    @Override
    public final synchronized void onEvent(String name, String data) {
        dispatch(new AppEventCall(name, data));
    }
}
