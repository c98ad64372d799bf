// Stand-in for Embeddium's EventHandlerRegistrar: only what this project calls.
package org.embeddedt.embeddium.api.eventbus;

import java.util.ArrayList;
import java.util.List;

public class EventHandlerRegistrar<T> {
    private final List<Handler<T>> handlers = new ArrayList<>();

    public void addListener(Handler<T> listener) {
        handlers.add(listener);
    }

    /** Hands the event to each listener, as Embeddium does when it builds its options screen. */
    public void post(T event) {
        handlers.forEach(handler -> handler.acceptEvent(event));
    }

    @FunctionalInterface
    public interface Handler<T> {
        void acceptEvent(T event);
    }
}
