// Stand-in for net.minecraft.tags.BiomeTags: only what this project calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

/**
 * Each tag here takes its own field name as its path under the minecraft namespace. Minecraft's
 * biome tags carry descriptive paths instead, so these ids match no tag in Minecraft data.
 */
public class BiomeTags {
    public static final TagKey<Biome> f_207603_ = TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("minecraft", "f_207603_"));
    public static final TagKey<Biome> f_207604_ = TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("minecraft", "f_207604_"));
    public static final TagKey<Biome> f_207605_ = TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("minecraft", "f_207605_"));
    public static final TagKey<Biome> f_207606_ = TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("minecraft", "f_207606_"));
    public static final TagKey<Biome> f_207607_ = TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("minecraft", "f_207607_"));
    public static final TagKey<Biome> f_207608_ = TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("minecraft", "f_207608_"));
    public static final TagKey<Biome> f_207609_ = TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("minecraft", "f_207609_"));
    public static final TagKey<Biome> f_207610_ = TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("minecraft", "f_207610_"));
    public static final TagKey<Biome> f_207611_ = TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("minecraft", "f_207611_"));
    public static final TagKey<Biome> f_207612_ = TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("minecraft", "f_207612_"));
    public static final TagKey<Biome> f_215816_ = TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("minecraft", "f_215816_"));
    public static final TagKey<Biome> f_215818_ = TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("minecraft", "f_215818_")); 
}
