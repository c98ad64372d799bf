package strm.emfcompat.core;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/**
 * Shared compat state: the core switch and the local first-person check.
 */
public final class EMFCompatCore {

    /** Master switch: mirrors the {@code core.enabled} config value. */
    private static volatile boolean compatEnabled = true;

    private EMFCompatCore() {
    }

    /** Whether the core switch is on. */
    public static boolean isCompatEnabled() {
        return compatEnabled;
    }

    public static void setCompatEnabled(boolean enabled) {
        // Resolved entries depend on this flag, so they are dropped whenever it changes.
        compatEnabled = enabled;
        EMFCompatConfig.forgetResolved();
    }

    /**
     * True when the given UUID is the local player, that player is the camera
     * entity in first-person view, and FirstPersonModel is not enabled.
     */
    public static boolean isLocalPlayerInFirstPerson(UUID uuid) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // All four conditions must hold; a null player or a different camera entity gives false.
        return player != null
                && mc.m_91288_() == player
                && mc.f_91066_.m_92176_().m_90612_()
                && player.m_20148_().equals(uuid)
                && !FirstPersonModel.enabled();
    }

    /**
     * Reflective probe of {@code dev.tr7zw.firstperson.api.FirstPersonAPI};
     * reports false when the API is absent or the call fails.
     */
    private static final class FirstPersonModel {
        /**
         * Looked up once when the holder class first loads; null means the API is absent and
         * enabled() reports false.
         */
        private static final MethodHandle IS_ENABLED = find();

        static boolean enabled() {
            if (IS_ENABLED == null) {
                return false;
            }
            try {
                // invokeExact needs the cast to boolean to match the handle type exactly, or it
                // throws and false is returned.
                return (boolean) IS_ENABLED.invokeExact();
            } catch (Throwable t) {
                return false;
            }
        }

        private static MethodHandle find() {
            try {
                Class<?> api = Class.forName("dev.tr7zw.firstperson.api.FirstPersonAPI");
                return MethodHandles.publicLookup().findStatic(
                        api, "isEnabled", MethodType.methodType(boolean.class));
            } catch (Throwable t) {
                return null;
            }
        }
    }
}
