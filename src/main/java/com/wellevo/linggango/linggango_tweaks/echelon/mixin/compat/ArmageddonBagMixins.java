package com.wellevo.linggango.linggango_tweaks.echelon.mixin.compat;

import com.wellevo.linggango.linggango_tweaks.echelon.compat.ArmageddonBags;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Treasure-bag rarity: while a bag's {@code execute} runs, its opener is held in
 * {@link ArmageddonBags#BAG_USER}, and each stack the bag gives the player is re-rolled through
 * {@link ArmageddonBags#reforgeForCurrentUser}. {@code require = 0} means it does nothing if a
 * call is not found; the plugin skips it without Armageddon.
 */
@Pseudo
@Mixin(targets = {
        "net.mcreator.armageddonmod.procedures.EldorathTreasureBagRightclickedProcedure",
        "net.mcreator.armageddonmod.procedures.SanghorLordOfBloodTreasureBagRightclickedOnBlockProcedure"},
        remap = false)
public abstract class ArmageddonBagMixins {

    @Inject(require = 0, method = "execute", at = @At("HEAD"), remap = false)
    private static void echelon$openBag(LevelAccessor world, double x, double y, double z, Entity entity,
            CallbackInfo ci) {
        ArmageddonBags.BAG_USER.set(entity);
    }

    @ModifyArg(require = 0, method = "execute", index = 1, remap = false,
            at = @At(value = "INVOKE", target = "Lnet/minecraftforge/items/ItemHandlerHelper;giveItemToPlayer"
                    + "(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/item/ItemStack;)V"))
    private static ItemStack echelon$rollGrant(ItemStack stack) {
        return ArmageddonBags.reforgeForCurrentUser(stack);
    }

    @Inject(require = 0, method = "execute", at = @At("RETURN"), remap = false)
    private static void echelon$closeBag(LevelAccessor world, double x, double y, double z, Entity entity,
            CallbackInfo ci) {
        ArmageddonBags.BAG_USER.remove();
    }
}
