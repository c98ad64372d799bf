// Stand-in for Forge's eventbus EventBus: only what this project calls. A small working bus: register,
// addListener, unregister, post with priorities, cancel and GenericEvent filtering.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {

    /** One listener. */
    public static final class Listener {
        public final String name;
        public final Object owner;
        public final EventPriority priority;
        public final boolean receiveCanceled;
        final Class<?> type;
        final Type genericFilter;
        final Consumer<Event> call;

        Listener(String name, Object owner, EventPriority priority, boolean receiveCanceled, Class<?> type,
                 Type genericFilter, Consumer<Event> call) {
            this.name = name;
            this.owner = owner;
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.type = type;
            this.genericFilter = genericFilter;
            this.call = call;
        }

        public String eventTypeName() { return type.getName(); }

        public Class<?> eventType() { return type; }

        boolean fits(Event event) {
            if (!type.isInstance(event)) return false;
            return genericFilter == null || !(event instanceof GenericEvent<?> g) || genericFilter.equals(g.getGenericType());
        }
    }

    private final String name;
    private final List<Listener> listeners = new ArrayList<>();

    public EventBus(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    /** A snapshot of the listeners, first to last. */
    public synchronized List<Listener> getListeners() {
        return new ArrayList<>(listeners);
    }

    private synchronized void add(Listener l) {
        int i = listeners.size();
        while (i > 0 && listeners.get(i - 1).priority.ordinal() > l.priority.ordinal()) i--;
        listeners.add(i, l);
    }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        int found = 0;
        for (Method m : cls.getMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class)) continue;
            boolean isStatic = Modifier.isStatic(m.getModifiers());
            if (isClass && !isStatic) {
                throw new IllegalArgumentException("Expected @SubscribeEvent method " + m + " to be static because register() was called with a class type");
            }
            if (!isClass && isStatic) {
                throw new IllegalArgumentException("Expected @SubscribeEvent method " + m + " to NOT be static because register() was called with an instance");
            }
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but requires " + params.length
                        + " arguments. Event handler methods must require a single argument of an Event subtype.");
            }
            Type filter = null;
            Type generic = m.getGenericParameterTypes()[0];
            if (GenericEvent.class.isAssignableFrom(params[0]) && generic instanceof ParameterizedType pt) {
                Type arg = pt.getActualTypeArguments()[0];
                if (arg instanceof ParameterizedType inner) filter = inner.getRawType();
                else if (arg instanceof Class<?>) filter = arg;
            }
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            m.setAccessible(true);
            Object receiver = isClass ? null : target;
            add(new Listener(cls.getName() + "." + m.getName(), target, sub.priority(), sub.receiveCanceled(), params[0], filter,
                    event -> invoke(m, receiver, event)));
            found++;
        }
        if (found == 0) {
            throw new IllegalArgumentException(cls.getName() + " has no @SubscribeEvent methods, but register was called anyway.");
        }
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) throw re;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public synchronized void unregister(Object target) {
        listeners.removeIf(l -> l.owner == target);
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addListener(priority, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Consumer<T> consumer) {
        addConsumer(priority, receiveCanceled, resolveType(consumer), consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        addConsumer(priority, receiveCanceled, eventType, consumer);
    }

    @SuppressWarnings("unchecked")
    private void addConsumer(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<?> consumer) {
        String cname = consumer.getClass().getName().replaceAll("\\$\\$Lambda.*", "\\$\\$Lambda");
        // A GenericEvent type gets no filter here, so such a listener hears every generic type;
        // Forge instead rejects GenericEvent types passed to addListener.
        add(new Listener(cname, consumer, priority, receiveCanceled, type, null, (Consumer<Event>) consumer));
    }

    /** The consumer's event type, read from its class as Forge does (typetools): a lambda's from its body's method. */
    private static Class<?> resolveType(Consumer<?> consumer) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == TypeResolver.Unknown.class) throw new IllegalStateException("Failed to resolve consumer event type: " + consumer);
        return type;
    }

    @Override
    public boolean post(Event event) {
        return post(event, null);
    }

    /** Like post(event); with onError set, a listener that throws is reported there and the rest still run. */
    public boolean post(Event event, java.util.function.BiConsumer<Listener, Throwable> onError) {
        for (Listener l : getListeners()) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (!l.fits(event)) continue;
            if (onError == null) {
                l.call.accept(event);
                continue;
            }
            try {
                l.call.accept(event);
            } catch (RuntimeException | LinkageError | AssertionError e) {
                onError.accept(l, e);
            }
        }
        return event.isCanceled();
    }
}
