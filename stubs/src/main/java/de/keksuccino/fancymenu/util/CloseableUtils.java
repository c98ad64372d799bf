// Stand-in for FancyMenu's CloseableUtils: only what this project calls.
package de.keksuccino.fancymenu.util;

public class CloseableUtils {
    public static void closeQuietly(AutoCloseable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (Exception ignored) {
            // quietly
        }
    }
}
