// Stand-in for net.minecraft.world.level.biome.Biomes: only what this project calls.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Biomes {
    /**
     * Each key's path is the field's own name, not the game's biome name.
     */
    public static final ResourceKey<Biome> f_151784_ = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("minecraft", "f_151784_"));
    public static final ResourceKey<Biome> f_151785_ = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("minecraft", "f_151785_"));
    public static final ResourceKey<Biome> f_220594_ = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("minecraft", "f_220594_")); 
}
