// Stand-in for net.minecraft.world.item.CreativeModeTabs: only what this project calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    /** FUNCTIONAL_BLOCKS */
    public static final ResourceKey<CreativeModeTab> f_256791_ = key("functional_blocks");
    public static final ResourceKey<CreativeModeTab> f_256797_ = key("combat");
    public static final ResourceKey<CreativeModeTab> f_256869_ = key("tools_and_utilities");

    private static ResourceKey<CreativeModeTab> key(String name) {
        return ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation(name));
    }
}
