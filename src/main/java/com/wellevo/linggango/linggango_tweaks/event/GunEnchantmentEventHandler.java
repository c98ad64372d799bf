package com.wellevo.linggango.linggango_tweaks.event;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Tells guns apart from other items for the gun enchantments, the gun tooltips and the ammo
 * restock. A gun is an item in the {@code linggango_tweaks:guns} tag, or a stack carrying a
 * magazine ("maxAmmo" in its NBT). Its ammunition is the first item of the tag
 * {@code linggango_tweaks:gun_ammo/<gun namespace>/<gun path>}.
 */
public final class GunEnchantmentEventHandler {

    public static final TagKey<Item> GUNS = TagKey.m_203882_(Registries.f_256913_,
            ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "guns"));

    /** NBT key of the magazine size on a gun stack. */
    private static final String MAX_AMMO = "maxAmmo";

    private GunEnchantmentEventHandler() {
    }

    /** Whether the item is a gun by its tag; the enchantment category's test. */
    public static boolean isGunItem(Item item) {
        return item != null && item.m_204114_().m_203656_(GUNS);
    }

    /** Whether the stack is a gun: a gun item, or any stack carrying a magazine. */
    public static boolean isGun(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        if (isGunItem(stack.m_41720_())) return true;
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.contains(MAX_AMMO);
    }

    /** The tag that lists the ammunition of one gun item. */
    public static TagKey<Item> ammoTag(Item gun) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(gun);
        String path = id == null ? "unknown" : id.m_135827_() + "/" + id.m_135815_();
        return TagKey.m_203882_(Registries.f_256913_,
                ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "gun_ammo/" + path));
    }

    /** The gun's ammunition, or null for a non-gun or a gun with no ammo tag entry. */
    public static @Nullable Item getAmmoForGun(ItemStack gun) {
        if (!isGun(gun)) return null;
        TagKey<Item> tag = ammoTag(gun.m_41720_());
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            if (item.m_204114_().m_203656_(tag)) return item;
        }
        return null;
    }
}
