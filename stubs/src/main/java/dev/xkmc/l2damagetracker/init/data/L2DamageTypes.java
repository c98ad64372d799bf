// Stand-in for L2DamageTracker's L2DamageTypes: only what this project calls.
package dev.xkmc.l2damagetracker.init.data;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;

public class L2DamageTypes {
    public static final TagKey<DamageType> DIRECT = TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("l2damagetracker", "direct"));
}
