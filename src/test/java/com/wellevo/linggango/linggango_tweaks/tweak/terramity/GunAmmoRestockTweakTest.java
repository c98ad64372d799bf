/*
 * A sneak right-click with a half-empty gun in the main hand refills it from an ammo pouch. The
 * handler reads maxAmmo and ammoLoaded from the gun's tag and rounds the shortfall up. It then
 * extracts that many rounds through the pouch's item-handler capability and places them in the
 * player's inventory. The round is linked to the gun by a tag whose path is gun_ammo followed by
 * the gun's namespace and path. Pouch is a one-slot item defined in the test, and its slot count
 * shows what was taken.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.terramity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.tweak.Tweaks;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.core.Direction;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class GunAmmoRestockTweakTest {

    /** A pouch item whose stacks hold one slot of ammunition. */
    static final class Pouch extends Item {
        /**
         * The slot lives on the Item, not on a stack, so every stack of this pouch shares it and
         * the test can read it after the handler runs.
         */
        final ItemStack[] slot = {ItemStack.f_41583_};

        Pouch() {
            super(new Item.Properties());
        }

        @Override
        public ICapabilityProvider initCapabilities(ItemStack stack, CompoundTag nbt) {
            // extractItem splits up to amount off the slot stack, so the count left in slot[0] is
            // what remains after the restock.
            IItemHandler handler = new IItemHandler() {
                @Override public int getSlots() { return 1; }
                @Override public ItemStack getStackInSlot(int i) { return slot[0]; }
                @Override public ItemStack extractItem(int i, int amount, boolean simulate) {
                    return slot[0].m_41620_(amount);
                }
            };
            return new ICapabilityProvider() {
                @Override
                public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
                    // Only ITEM_HANDLER is answered; every other capability gets an empty
                    // optional.
                    return cap == ForgeCapabilities.ITEM_HANDLER ? LazyOptional.of(() -> handler).cast() : LazyOptional.empty();
                }
            };
        }
    }

    @Test
    void sneakClickWithAHalfEmptyGunPullsTheMissingRoundsFromAPouch() {
        Item gun = Tweaks.item("terramity:test_gun");
        Item ammo = Tweaks.item("terramity:test_round");
        ammo.m_204114_().m_205769_(List.of(TagKey.m_203882_(ForgeRegistries.ITEMS.getRegistryKey(),
                new ResourceLocation("linggango_tweaks", "gun_ammo/terramity/test_gun"))));
        // The pouch is registered like any item; the cast back gives the test access to its slot.
        Pouch pouch = (Pouch) Tweaks.entry(ForgeRegistries.ITEMS, "linggango_tweaks:test_pouch", (Item) new Pouch());
        pouch.slot[0] = new ItemStack(ammo, 10);

        ServerPlayer player = Tweaks.player();
        // Puts the player into the sneaking state that the sneak-click needs.
        player.m_20260_(true);
        ItemStack loaded = new ItemStack(gun);
        loaded.m_41784_().m_128347_("maxAmmo", 30);
        loaded.m_41784_().m_128347_("ammoLoaded", 27.5);
        player.m_21008_(InteractionHand.MAIN_HAND, loaded);
        // The pouch sits in hotbar slot 3, so the rounds must land elsewhere.
        player.getInventory().setItem(3, new ItemStack(pouch));

        TestMod.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND));

        // 30 - 27.5 rounds up to 3, taken from the pouch and put in the first free slot past the hotbar.
        assertEquals(7, pouch.slot[0].m_41613_());
        assertEquals(3, player.getInventory().getItem(9).m_41613_());
        assertEquals(ammo, player.getInventory().getItem(9).m_41720_());
    }
}
