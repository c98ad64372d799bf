// Stand-in for net.minecraft.Util: only what this project calls.
package net.minecraft;

public class Util {
    public static <T> T m_137469_(T object, java.util.function.Consumer<? super T> initializer) {
        initializer.accept(object);
        return object;
    }

    public static long m_137550_() {
        return System.nanoTime() / 1_000_000L;
    }
}