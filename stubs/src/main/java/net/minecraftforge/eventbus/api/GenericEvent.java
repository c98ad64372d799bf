// Stand-in for Forge's eventbus GenericEvent: only what this project calls (the generic type filters listeners).
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Type;

public class GenericEvent<T> extends Event {
    private final Class<T> type;

    public GenericEvent() { this(null); }

    protected GenericEvent(Class<T> type) { this.type = type; }

    public Type getGenericType() { return type; }
}
