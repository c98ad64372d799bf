// Stand-in for FTB dev.ftb.mods.ftblibrary.util.client.ClientUtils: only what this project calls.
package dev.ftb.mods.ftblibrary.util.client;

public class ClientUtils {
    /** The open screen as the given type, or null. */
    public static <T> T getCurrentGuiAs(Class<T> type) {
        // Tests the open screen itself; FTB Library also unwraps its screen wrapper.
        Object screen = net.minecraft.client.Minecraft.m_91087_().f_91080_;
        return type.isInstance(screen) ? type.cast(screen) : null;
    }
}
