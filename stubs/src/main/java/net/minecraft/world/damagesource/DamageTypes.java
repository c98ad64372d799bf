// Stand-in for net.minecraft.world.damagesource.DamageTypes: only what this project calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Each key's path is its own field name, not the game's damage type id.
 */
public interface DamageTypes {
    ResourceKey<DamageType> f_268433_ = key("f_268433_");
    ResourceKey<DamageType> f_268464_ = key("f_268464_");
    ResourceKey<DamageType> f_268515_ = key("f_268515_");
    ResourceKey<DamageType> f_268576_ = key("f_268576_");
    ResourceKey<DamageType> f_268631_ = key("f_268631_");
    ResourceKey<DamageType> f_268671_ = key("f_268671_");
    ResourceKey<DamageType> f_268679_ = key("f_268679_");

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(name));
    }
}
