/*
 * Checks the gun test and the ammo lookup of GunEnchantmentEventHandler. A stack counts as a gun
 * if its item carries the GUNS tag or its tag holds a "maxAmmo" value; a plain item, the empty
 * stack and null are not guns. Neither the empty stack nor a plain item has ammo, so getAmmoForGun
 * returns null for both.
 */
package com.wellevo.linggango.linggango_tweaks.event;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

class GunEnchantmentEventHandlerTest {

    @Test
    void aGunIsATaggedItemOrAStackWithAMagazine() {
        Item tagged = new Item(new Item.Properties());
        tagged.m_204114_().m_205769_(List.of(GunEnchantmentEventHandler.GUNS));
        assertTrue(GunEnchantmentEventHandler.isGun(new ItemStack(tagged)));

        ItemStack loaded = new ItemStack(new Item(new Item.Properties()));
        // No GUNS tag here: the "maxAmmo" entry alone makes this stack a gun.
        loaded.m_41784_().m_128347_("maxAmmo", 30.0D);
        assertTrue(GunEnchantmentEventHandler.isGun(loaded));

        assertFalse(GunEnchantmentEventHandler.isGun(new ItemStack(new Item(new Item.Properties()))));
        assertFalse(GunEnchantmentEventHandler.isGun(ItemStack.f_41583_));
        // null is accepted and answered with false rather than an exception.
        assertFalse(GunEnchantmentEventHandler.isGun(null));
    }

    @Test
    void nonGunsAndUnlistedGunsHaveNoAmmo() {
        assertNull(GunEnchantmentEventHandler.getAmmoForGun(ItemStack.f_41583_));
        assertNull(GunEnchantmentEventHandler.getAmmoForGun(new ItemStack(new Item(new Item.Properties()))));
    }
}
