// Stand-in for net.minecraft.world.entity.decoration.PaintingVariants: only what this project calls.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class PaintingVariants {
    /** KEBAB */
    public static final ResourceKey<PaintingVariant> f_218914_ = ResourceKey.m_135785_(Registries.f_256836_, new ResourceLocation("kebab"));
}
