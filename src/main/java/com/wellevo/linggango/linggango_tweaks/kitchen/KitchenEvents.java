/*
 * Listens for item crafting, and for dishes taken from the Cooking for Blockheads recipe book it
 * looks up which Farmer's Delight stations KitchenBridges recorded for the output. Pot dishes
 * award the experience stored by KitchenBridges.register and play the boiling sound, while cutting
 * dishes play the knife sound. It depends on register having filled those maps.
 */
package com.wellevo.linggango.linggango_tweaks.kitchen;

import java.util.EnumSet;

import net.blay09.mods.cookingforblockheads.menu.inventory.InventoryCraftBook;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Crafting a bridged dish from the CfBH Recipe Book plays the matching Farmer's Delight
 * sound (knife or boiling pot) and, for pot dishes, awards the recipe's experience.
 */
public final class KitchenEvents {

    private static final ResourceLocation KNIFE_SOUND = new ResourceLocation("farmersdelight", "block.cutting_board.knife");
    private static final ResourceLocation POT_SOUND = new ResourceLocation("farmersdelight", "block.cooking_pot.boil_soup");

    private KitchenEvents() {
    }

    @SubscribeEvent
    public static void onCrafted(PlayerEvent.ItemCraftedEvent event) {
        // Only crafts from the CfBH recipe book.
        if (!(event.getInventory() instanceof InventoryCraftBook)) {
            return;
        }
        Player player = event.getEntity();
        ItemStack crafted = event.getCrafting();
        // Skips the client side, so experience and sound come from the server once.
        if (player.m_9236_().f_46443_ || crafted.m_41619_()) {
            return;
        }
        ResourceLocation outputId = ForgeRegistries.ITEMS.getKey(crafted.m_41720_());
        EnumSet<KitchenBridges.Kind> kinds = KitchenBridges.kindsOf(outputId);
        // Null means the output is not bridged or has no registry id.
        if (kinds == null) {
            return;
        }
        // A dish from both stations is treated as a pot dish and gets pot experience and sound.
        boolean pot = kinds.contains(KitchenBridges.Kind.POT);
        if (pot) {
            // The fractional part of the experience is awarded by chance.
            float experience = KitchenBridges.potExperience(outputId);
            int whole = Mth.m_14143_(experience);
            // Example: 2.3 experience gives 2, then 3 with a 30% chance; 0.4 gives 1 only 40% of
            // the time.
            if (player.m_9236_().f_46441_.m_188501_() < experience - whole) whole++;
            if (whole > 0) player.m_6756_(whole);
        }
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(pot ? POT_SOUND : KNIFE_SOUND);
        // A missing sound skips only the sound; any experience has already been awarded.
        if (sound == null) {
            return;
        }
        // Random pitch between 0.8 and 1.2.
        float pitch = 0.8f + player.m_9236_().f_46441_.m_188501_() * 0.4f;
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), sound, SoundSource.BLOCKS, 0.8f, pitch);
    }
}
