package com.wellevo.linggango.linggango_tweaks.client;

import java.lang.reflect.Method;

/**
 * Whether a shader pack (Oculus/Iris) is in use, so effects that fight shader lighting can step
 * back. Looked up by reflection, so nothing breaks when no shader mod is installed.
 */
public final class ShaderPackCompat {
    private static final String IRIS_API = "net.irisshaders.iris.api.v0.IrisApi";

    /** The API instance and its query method, or null once the lookup failed. */
    private static Object api;
    private static Method inUse;
    private static boolean looked;

    private ShaderPackCompat() {
    }

    /** True while a shader pack is rendering the world. */
    public static boolean isShaderPackActive() {
        // The lookup runs only once. A failed lookup is never retried, so a shader mod that
        // becomes reachable later goes unseen.
        if (!looked) {
            looked = true;
            try {
                Class<?> type = Class.forName(IRIS_API);
                api = type.getMethod("getInstance").invoke(null);
                inUse = type.getMethod("isShaderPackInUse");
            } catch (ReflectiveOperationException | LinkageError e) {
                api = null;
                inUse = null;
            }
        }
        if (api == null) {
            return false;
        }
        try {
            return (Boolean) inUse.invoke(api);
        } catch (ReflectiveOperationException e) {
            // A query that fails counts as no shader pack in use.
            return false;
        }
    }

    /** Cosmetic extras (leaf flakes, rim light, atmosphere) are turned down under a shader pack. */
    public static boolean reducedVisuals() {
        return isShaderPackActive();
    }
}
