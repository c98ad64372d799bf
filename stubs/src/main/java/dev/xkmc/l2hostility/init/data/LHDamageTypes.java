// Stand-in for L2Hostility's LHDamageTypes: only what this project calls.
package dev.xkmc.l2hostility.init.data;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.Level;

public class LHDamageTypes {
    public static final ResourceKey<DamageType> REFLECT = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("l2hostility", "reflect"));

    public static Holder<DamageType> forKey(Level level, ResourceKey<DamageType> key) {
        return level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(key);
    }
}
