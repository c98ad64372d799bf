// Stand-in for net.minecraft.core.RegistryAccess: only what this project calls.
package net.minecraft.core;

public interface RegistryAccess {
    /** EMPTY */
    RegistryAccess f_243945_ = new RegistryAccess() {};

    /** registryOrThrow */
    default <E> net.minecraft.core.Registry<E> m_175515_(net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<? extends E>> key) {
        // Never throws; gives an empty registry.
        return new net.minecraft.core.Registry<E>() {};
    }
}
