// Stand-in for net.minecraft.tags.TagKey: only what this project calls.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> f_203867_, ResourceLocation f_203868_) {
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        // Tag keys are not interned here as they are in Minecraft, so equal keys are equals() but
        // not the same object.
        return new TagKey<>(registry, location);
    }
    /** create, plain name */
    public static <T> TagKey<T> create(net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<T>> registry, net.minecraft.resources.ResourceLocation location) {
        return m_203882_(registry, location);
    }
}
