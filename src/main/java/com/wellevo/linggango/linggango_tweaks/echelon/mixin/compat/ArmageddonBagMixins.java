package com.wellevo.linggango.linggango_tweaks.echelon.mixin.compat;

import com.wellevo.linggango.linggango_tweaks.echelon.compat.ArmageddonBags;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Treasure-bag rarity: each stack a bag's {@code execute} gives its opener is re-rolled through
 * {@link ArmageddonBags#reforgeForCurrentUser}, with the opener held in
 * {@link ArmageddonBags#BAG_USER} for that grant. {@code require = 0} means it does nothing if the
 * call is not found; the plugin skips it without Armageddon.
 */
@Pseudo
@Mixin(targets = {
        "net.mcreator.armageddonmod.procedures.EldorathTreasureBagRightclickedProcedure",
        "net.mcreator.armageddonmod.procedures.SanghorLordOfBloodTreasureBagRightclickedOnBlockProcedure"},
        remap = false)
public abstract class ArmageddonBagMixins {

    // Index 1 is the ItemStack argument of every giveItemToPlayer call in execute; the returned
    // stack is given instead. The opener arrives as the first argument of that call.
    @ModifyArg(require = 0, method = "execute", index = 1, remap = false,
            at = @At(value = "INVOKE", target = "Lnet/minecraftforge/items/ItemHandlerHelper;giveItemToPlayer"
                    + "(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/item/ItemStack;)V"))
    private static ItemStack echelon$rollGrant(Player opener, ItemStack stack) {
        // The opener is held only for the length of this one grant.
        ArmageddonBags.BAG_USER.set(opener);
        try {
            return ArmageddonBags.reforgeForCurrentUser(stack);
        } finally {
            // Cleared at once, so nothing granted outside this bag's call is re-rolled.
            ArmageddonBags.BAG_USER.remove();
        }
    }
}
