/*
 * Tags items put on armor stands with a random tier, but only for stands no player has interacted
 * with yet. A per-stand flag starts true, is saved and loaded under "IsGenerated", and is cleared
 * by the first player interaction. While the flag is set, each item passed to setItemSlot may get
 * a tier. This happens only when self.m_9236_().m_5776_() is false and the loot container modifier
 * is enabled.
 */
package com.wellevo.linggango.linggango_tweaks.echelon.mixin;

import com.wellevo.linggango.linggango_tweaks.echelon.EchelonConfig;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierRegistry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ArmorStand.class)
public class ArmorStandEntityMixin {
    /**
     * Starts true, so a newly built stand counts as generated until a player interacts with it or
     * saved data says otherwise.
     */
    @Unique
    private boolean echelon$isGenerated = true;

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void echelon$save(CompoundTag tag, CallbackInfo ci) {
        tag.m_128379_("IsGenerated", echelon$isGenerated);
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void echelon$read(CompoundTag tag, CallbackInfo ci) {
        // Reading the flag back keeps a player-touched stand from reverting to true after reload,
        // which would start tiering items that players place on it.
        echelon$isGenerated = tag.m_128471_("IsGenerated");
    }

    @Inject(method = "interactAt", at = @At("HEAD"))
    private void echelon$interactAt(Player player, Vec3 hitPos, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        // Runs at HEAD, so the flag is already false when this same interaction equips an item,
        // and that item stays untiered.
        echelon$isGenerated = false;
    }

    @Inject(method = "setItemSlot(Lnet/minecraft/world/entity/EquipmentSlot;Lnet/minecraft/world/item/ItemStack;)V", at = @At("HEAD"))
    private void echelon$setItemSlot(EquipmentSlot slot, ItemStack stack, CallbackInfo ci) {
        ArmorStand self = (ArmorStand) (Object) this;
        if (!self.m_9236_().m_5776_() && echelon$isGenerated && EchelonConfig.lootContainerModifier()) {
            // Tiers the stack in place before vanilla stores it, so the slot receives the tiered
            // stack.
            TierRegistry.INSTANCE.applyRandomTierIfAbsent(stack);
        }
    }
}
