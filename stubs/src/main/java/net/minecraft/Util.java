// Stand-in for net.minecraft.Util: only what this project calls.
package net.minecraft;

public class Util {
    /** memoize */
    public static <T, R> java.util.function.Function<T, R> m_143827_(java.util.function.Function<T, R> function) {
        java.util.Map<T, R> cache = new java.util.concurrent.ConcurrentHashMap<>();
        return key -> cache.computeIfAbsent(key, function);
    }
    /** getEpochMillis */
    public static long m_137569_() {
        return System.currentTimeMillis();
    }
    /** getFilenameFormattedDateTime */
    public static String m_241986_() {
        return java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd_HH.mm.ss"));
    }
    /** ioPool: the stand-in runs tasks at once on the calling thread */
    public static java.util.concurrent.Executor m_183992_() {
        return Runnable::run;
    }
    /** backgroundExecutor */
    public static java.util.concurrent.Executor m_183991_() {
        // Runs each task at once on the caller, unlike Minecraft's worker pool.
        return Runnable::run;
    }
    public static <T> T m_137469_(T object, java.util.function.Consumer<? super T> initializer) {
        initializer.accept(object);
        return object;
    }

    public static long m_137550_() {
        return System.nanoTime() / 1_000_000L;
    }
}
