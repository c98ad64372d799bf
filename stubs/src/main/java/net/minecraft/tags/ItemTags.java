// Stand-in for net.minecraft.tags.ItemTags: only what this project calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemTags {
    public static TagKey<Item> create(ResourceLocation location) {
        return TagKey.m_203882_(Registries.f_256913_, location);
    }
}
