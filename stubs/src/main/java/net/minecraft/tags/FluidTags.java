// Stand-in for net.minecraft.tags.FluidTags: only what this project calls.
package net.minecraft.tags;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;

public class FluidTags {

    public static final TagKey<Fluid> f_13131_ = TagKey.m_203882_(ResourceKey.<Fluid>m_135788_(new ResourceLocation("fluid")), new ResourceLocation("water"));
    public static final TagKey<Fluid> f_13132_ = TagKey.m_203882_(ResourceKey.<Fluid>m_135788_(new ResourceLocation("fluid")), new ResourceLocation("lava"));
    public static final TagKey<Fluid> WATER = f_13131_;
    public static final TagKey<Fluid> LAVA = f_13132_;
}
