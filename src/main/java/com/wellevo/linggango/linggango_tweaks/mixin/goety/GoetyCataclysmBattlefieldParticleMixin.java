/*
 * Swaps the Battlefield spell's channel particle, on the server and only for non-player casters,
 * for a gathering-trail particle and then cancels the original method. Player casts and
 * client-side calls fall through to Goety's own particle code.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.goety;

import com.Polarice3.Goety.client.particles.GatherTrailParticleOption;
import com.Polarice3.Goety.utils.ColorUtil;
import com.Polarice3.Goety.utils.ServerParticleUtil;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** For non-player casters on the server, Battlefield's channel particle is replaced by a gathering
 * trail two blocks above the caster; player casts keep the original particle. */
@Mixin(targets = "com.Polarice3.goety_cataclysm.common.magic.spells.necromancy.BattlefieldSpell", remap = false)
class GoetyCataclysmBattlefieldParticleMixin {

    @Inject(method = "useParticle", at = @At("HEAD"), cancellable = true, remap = false)
    private void linggango_tweaks$gatherParticle(Level worldIn, LivingEntity caster,
                                                 ItemStack wandStack, CallbackInfo ci) {
        // Client-side levels and player casters return here, so Goety's useParticle body still
        // runs for them.
        if (!(worldIn instanceof ServerLevel server) || caster instanceof Player) return;
        ServerParticleUtil.gatheringParticles(
            new GatherTrailParticleOption(new ColorUtil(7733218), caster.m_20182_().m_82520_(0.0, 2.0, 0.0)),
            caster, server, 1);
        // Cancelling after the trail is sent stops the original particle from also playing, so a
        // non-player cast shows only the trail.
        ci.cancel();
    }
}
