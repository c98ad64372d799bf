// Stand-in for Forge's CapabilityManager: only what this project calls.
package net.minecraftforge.common.capabilities;

public class CapabilityManager {
    public static <T> Capability<T> get(CapabilityToken<T> type) {
        // New each call, named by the token's class.
        return new Capability<>(type.getClass().getName());
    }
}
