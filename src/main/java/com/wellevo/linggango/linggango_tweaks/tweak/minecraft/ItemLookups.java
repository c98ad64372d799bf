package com.wellevo.linggango.linggango_tweaks.tweak.minecraft;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Per-item lookups by registry name. The durability table gives an item's replacement maximum
 * damage; {@link com.wellevo.linggango.linggango_tweaks.mixin.minecraft.DurabilityTweaks} applies
 * it to every {@code getMaxDamage} call.
 */
public final class ItemLookups {

    /** Replacement maximum damage by item id; items not listed keep their own value. */
    private static final Map<ResourceLocation, Integer> MAX_DAMAGE = Map.of();

    private ItemLookups() {
    }

    /** The item's replacement maximum damage, or -1 when it has none (0 is a real override). */
    public static int maxDamage(Item item) {
        // Skips the registry lookup while the table has no entries, since this runs on every
        // max-damage query.
        if (MAX_DAMAGE.isEmpty()) return -1;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        // An item missing from the registry has no id and keeps its own value.
        if (id == null) return -1;
        Integer override = MAX_DAMAGE.get(id);
        // Map.of holds no nulls, so null here only means the item is not listed.
        return override == null ? -1 : override;
    }
}
