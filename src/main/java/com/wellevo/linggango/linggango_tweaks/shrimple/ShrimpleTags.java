package com.wellevo.linggango.linggango_tweaks.shrimple;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;

/**
 * Tags the shrimple part reads; their contents come from data packs under the linggango_tweaks
 * namespace.
 */
public final class ShrimpleTags {
    /**
     * No instances, only constants. A tag no data pack fills matches nothing, so the checks
     * against it all come out false.
     */
    private ShrimpleTags() {
    }

    /** Biomes where bait and natural spawns give the icy crayfish. */
    public static final TagKey<Biome> SPAWNS_ICE_CRAYFISH =
        TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("linggango_tweaks", "spawns_ice_crayfish"));

    /** Items the stone smithing recipe accepts as base even when they are not tools or armor. */
    public static final TagKey<Item> SMITHING_WHITELIST =
        TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("linggango_tweaks", "smithing_whitelist"));

    /** Items the stone smithing recipe never accepts as base. */
    public static final TagKey<Item> SMITHING_BLACKLIST =
        TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("linggango_tweaks", "smithing_blacklist"));
}
