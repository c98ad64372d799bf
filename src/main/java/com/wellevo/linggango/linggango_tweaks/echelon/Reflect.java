package com.wellevo.linggango.linggango_tweaks.echelon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cached, defensive reflection helpers. Anything missing or inaccessible yields {@code null} (or the
 * given fallback) rather than an exception.
 *
 * <ul>
 *   <li>{@link #type(String)} memoises {@link Class} resolution, including absence.</li>
 *   <li>The per-instance reads ({@link #readField}, {@link #readPublicField}, {@link #call},
 *       {@link #callDouble}) cache their {@link Field}/{@link Method} per (owner-class, name) via
 *       {@link ClassValue}, so lookups are not repeated on every call.</li>
 *   <li>Static-member access ({@link #readStatic}, {@link #callStatic}, {@link #callStaticBoolean}, and their
 *       typed variants) cache the {@link Field}/{@link Method} per (owner-class, member) in a
 *       {@link ConcurrentHashMap}.</li>
 * </ul>
 */
public final class Reflect {
    /**
     * This is a static utility class, so it cannot be instantiated.
     */
    private Reflect() {}

    // keyed by a "static:owner#member" string (method keys also append the parameter type names)
    private static final Map<String, Optional<Method>> STATIC_METHODS = new ConcurrentHashMap<>();
    /**
     * Optional values are needed because ConcurrentHashMap rejects null. An empty Optional records
     * that a lookup has already failed, so it is not retried.
     */
    private static final Map<String, Optional<Field>>  STATIC_FIELDS  = new ConcurrentHashMap<>();

    /**
     * Class absence is cached by name for the JVM's lifetime. A class that becomes loadable later
     * will still read as absent.
     */
    private static final Map<String, Optional<Class<?>>> CLASSES = new ConcurrentHashMap<>();

    // owner Class -> (member name -> resolved member, absence cached via Optional).
    private static final ClassValue<Map<String, Optional<Method>>> METHODS = new ClassValue<>() {
        // ClassValue ties each per-class map to its Class object, so entries do not keep it alive
        // through a string key.
        @Override protected Map<String, Optional<Method>> computeValue(Class<?> type) {
            return new ConcurrentHashMap<>();
        }
    };
    private static final ClassValue<Map<String, Optional<Field>>> FIELDS = new ClassValue<>() {
        @Override protected Map<String, Optional<Field>> computeValue(Class<?> type) {
            return new ConcurrentHashMap<>();
        }
    };
    // public-field lookups, resolved via Class.getField
    private static final ClassValue<Map<String, Optional<Field>>> PUBLIC_FIELDS = new ClassValue<>() {
        @Override protected Map<String, Optional<Field>> computeValue(Class<?> type) {
            return new ConcurrentHashMap<>();
        }
    };

    /**
     * Resolve a class by raw name, memoised; {@code null} (and a cached absence) if it is not present.
     */
    public static Class<?> type(String className) {
        // A plain get on the hit path avoids computeIfAbsent's locking once a name is cached.
        Optional<Class<?>> cached = CLASSES.get(className);
        if (cached != null) return cached.orElse(null);
        return CLASSES.computeIfAbsent(className, name -> {
            try {
                // Class.forName also initialises the class. Any failure, including linkage errors,
                // is caught and cached as absent.
                return Optional.of(Class.forName(name));
            } catch (Throwable error) {
                return Optional.empty();
            }
        }).orElse(null);
    }

    /**
     * Invoke the first available public no-arg method among {@code names} on {@code target}, trying each
     * in order. {@code null} if none resolve, the target is {@code null}, or invocation throws.
     */
    public static Object call(Object target, String... names) {
        if (target == null) return null;
        for (String name : names) {
            // Methods are resolved against the runtime class, so subclasses get their own cache
            // entries.
            Method method = noArgMethod(target.getClass(), name);
            if (method == null) continue;
            try {
                // An invocation failure falls through to the next name rather than returning. A
                // later name can still answer.
                return method.invoke(target);
            } catch (Throwable ignored) {
                // try the next name
            }
        }
        return null;
    }

    /**
     * Invoke a static method resolved by its declared parameter types. The {@link Method} is resolved
     * once per (class, name, param-types) via {@link Class#getMethod} and cached.
     * {@code null} when the class/method is absent or invoking throws.
     */
    public static Object callStatic(String className, String method, Class<?>[] paramTypes, Object[] args) {
        // The parameter type names go into the key, so overloads of the same name get separate
        // cache entries.
        StringBuilder key = new StringBuilder("static:").append(className).append('#').append(method);
        // A null parameter type is keyed as "?". getMethod will then most likely fail, and that
        // failure is cached as absent.
        for (Class<?> p : paramTypes) key.append('#').append(p == null ? "?" : p.getName());
        Optional<Method> resolved = STATIC_METHODS.get(key.toString());
        if (resolved == null) {
            resolved = STATIC_METHODS.computeIfAbsent(key.toString(), ignored -> {
                Class<?> owner = type(className);
                if (owner == null) return Optional.empty();
                try {
                    Method m = owner.getMethod(method, paramTypes);
                    // getMethod only returns public methods. setAccessible still matters when the
                    // declaring class itself is not public.
                    m.setAccessible(true);
                    return Optional.of(m);
                } catch (Throwable error) {
                    return Optional.empty();
                }
            });
        }
        Method found = resolved.orElse(null);
        if (found == null) return null;
        try {
            // The receiver is null because the method is static. A mismatch in the number or types
            // of args makes the invoke fail, which returns null.
            return found.invoke(null, args);
        } catch (Throwable error) {
            return null;
        }
    }

    /** Static boolean invocation (cached) with a fallback when absent or non-boolean. */
    public static boolean callStaticBoolean(String className, String method, Class<?>[] paramTypes, Object[] args, boolean fallback) {
        Object result = callStatic(className, method, paramTypes, args);
        // Any non-Boolean result falls back, including null from a missing method or a failed
        // call.
        return result instanceof Boolean b ? b : fallback;
    }

    /** Read a declared static field by name (cached), or {@code null} when absent/inaccessible. */
    public static Object readStatic(String className, String field) {
        String key = "static:" + className + "#" + field;
        Optional<Field> resolved = STATIC_FIELDS.get(key);
        if (resolved == null) {
            resolved = STATIC_FIELDS.computeIfAbsent(key, ignored -> {
                Class<?> owner = type(className);
                if (owner == null) return Optional.empty();
                try {
                    // getDeclaredField ignores superclasses, so the field must be declared on
                    // exactly this class.
                    Field f = owner.getDeclaredField(field);
                    f.setAccessible(true);
                    return Optional.of(f);
                } catch (Throwable error) {
                    return Optional.empty();
                }
            });
        }
        Field found = resolved.orElse(null);
        if (found == null) return null;
        try {
            return found.get(null);
        } catch (Throwable error) {
            return null;
        }
    }

    /** An {@code int} static field, or {@code fallback} when absent/non-numeric. */
    public static int readStaticInt(String className, String field, int fallback) {
        Object value = readStatic(className, field);
        // Any Number is truncated by intValue. For example, 3.9 reads as 3.
        return value instanceof Number n ? n.intValue() : fallback;
    }

    /**
     * Read a field declared directly on the instance's class, or {@code null} when absent/inaccessible.
     * The field resolution is cached per (instance-class, field-name).
     */
    public static Object readField(Object target, String field) {
        if (target == null) return null;
        // Only fields declared on the runtime class itself are seen. A field inherited from a
        // superclass resolves as absent.
        Field f = declaredField(target.getClass(), field);
        if (f == null) return null;
        try {
            return f.get(target);
        } catch (Throwable error) {
            return null;
        }
    }

    /** Read a public field value, or {@code null} (cached). */
    public static Object readPublicField(Object target, String field) {
        if (target == null) return null;
        Field f = publicField(target.getClass(), field);
        if (f == null) return null;
        try {
            return f.get(target);
        } catch (Throwable error) {
            return null;
        }
    }

    /** Write a public field (no-op if absent/inaccessible) (cached). */
    public static void writePublicField(Object target, String field, Object value) {
        if (target == null) return;
        Field f = publicField(target.getClass(), field);
        if (f == null) return;
        try {
            // A type mismatch or a final field makes set throw, which is ignored here.
            f.set(target, value);
        } catch (Throwable ignored) {
            // leave the field untouched
        }
    }

    /**
     * A no-arg method invocation coerced to {@code double}, or {@code null} when absent/non-numeric.
     * Probes each of {@code names} in order.
     */
    public static Double callDouble(Object target, String... names) {
        Object result = call(target, names);
        // Returns a boxed Double so that null can signal absence, distinct from a real 0.0.
        return result instanceof Number n ? n.doubleValue() : null;
    }

    /**
     * A numeric value read off an instance by trying each of {@code names} as a declared
     * <em>field</em> first, then as a public <em>no-arg method</em>. {@code null} when none of the names
     * resolves to a number.
     */
    public static Float readNumber(Object target, String... names) {
        if (target == null) return null;
        for (String name : names) {
            // For each name the field is tried before the method. A non-numeric field does not
            // stop the method probe under the same name.
            Object value = readField(target, name);
            if (value instanceof Number n) return n.floatValue();
            value = call(target, name);
            if (value instanceof Number n) return n.floatValue();
        }
        return null;
    }

    /** The named constant of an enum class, or {@code null} when either is absent. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Enum<?> enumConstant(String className, String constant) {
        Class<?> owner = type(className);
        // The isEnum check keeps the raw cast below from reaching Enum.valueOf with a non-enum
        // class.
        if (owner == null || !owner.isEnum()) return null;
        try {
            // An unknown constant name throws IllegalArgumentException, which returns null.
            return Enum.valueOf((Class<? extends Enum>) owner, constant);
        } catch (Throwable error) {
            return null;
        }
    }

    // ---- per-(class, member) resolution caches -------------------------------------------------

    private static Method noArgMethod(Class<?> owner, String name) {
        Map<String, Optional<Method>> perClass = METHODS.get(owner);
        Optional<Method> cached = perClass.get(name);
        // An empty Optional means an earlier lookup failed. It returns null without retrying
        // reflection.
        if (cached != null) return cached.orElse(null);
        return perClass.computeIfAbsent(name, ignored -> {
            try {
                Method m = owner.getMethod(name);
                m.setAccessible(true);
                return Optional.of(m);
            } catch (Throwable error) {
                return Optional.empty();
            }
        }).orElse(null);
    }

    private static Field declaredField(Class<?> owner, String name) {
        Map<String, Optional<Field>> perClass = FIELDS.get(owner);
        Optional<Field> cached = perClass.get(name);
        if (cached != null) return cached.orElse(null);
        return perClass.computeIfAbsent(name, ignored -> {
            try {
                Field f = owner.getDeclaredField(name);
                f.setAccessible(true);
                return Optional.of(f);
            } catch (Throwable error) {
                return Optional.empty();
            }
        }).orElse(null);
    }

    private static Field publicField(Class<?> owner, String name) {
        Map<String, Optional<Field>> perClass = PUBLIC_FIELDS.get(owner);
        Optional<Field> cached = perClass.get(name);
        if (cached != null) return cached.orElse(null);
        return perClass.computeIfAbsent(name, ignored -> {
            try {
                // No setAccessible call is made here. Access to a public field on a non-public
                // class can fail at get or set, and that returns null or is ignored.
                return Optional.of(owner.getField(name));
            } catch (Throwable error) {
                return Optional.empty();
            }
        }).orElse(null);
    }
}
