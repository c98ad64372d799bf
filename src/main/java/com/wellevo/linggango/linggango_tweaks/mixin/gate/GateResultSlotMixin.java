package com.wellevo.linggango.linggango_tweaks.mixin.gate;

import com.wellevo.linggango.linggango_tweaks.tweak.gate.Gates;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Container gating: result slots can't surrender locked output. The check keys off the slot's
 * current output, and a refused pickup tells the player which gate blocked it. */
@Mixin(Slot.class)
public abstract class GateResultSlotMixin {
    /**
     * Runs at HEAD of every Slot's mayPickup, so the cast and instanceof check below keep ordinary
     * slots untouched; only result slots are gated.
     */
    @Inject(method = "mayPickup", at = @At("HEAD"), cancellable = true)
    private void linggango$gateCraft(Player player, CallbackInfoReturnable<Boolean> cir) {
        Slot self = (Slot) (Object) this;
        if (!(self instanceof ResultSlot)) return;
        // A null gate means the current output is not locked for this player, and vanilla's own
        // pickup rules then apply.
        Gates.Gate gate = Gates.lockFor(player, self.m_7993_());
        if (gate == null) return;
        // Refusing here happens before any item is taken, so the locked output stays in the slot.
        cir.setReturnValue(false);
        Gates.denyCraft(player, gate);
    }
}
