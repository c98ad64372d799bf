package com.wellevo.linggango.linggango_tweaks.echelon.mixin;

import com.wellevo.linggango.linggango_tweaks.echelon.RarityAura;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gives a tiered item lying on the ground the particle aura of its rarity band, once per server
 * tick of the item entity.
 */
@Mixin(ItemEntity.class)
public abstract class ItemEntityMixin {
    /**
     * Runs at the end of tick, after the item entity's own update for that tick.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void echelon$rarityAura(CallbackInfo ci) {
        ItemEntity self = (ItemEntity) (Object) this;
        // The aura is sent from the server; the client only renders the particles.
        if (self.m_9236_() instanceof ServerLevel level) {
            // The stack is passed as it is each tick; RarityAura decides whether it gets an aura.
            RarityAura.tick(level, self, self.m_32055_());
        }
    }
}
