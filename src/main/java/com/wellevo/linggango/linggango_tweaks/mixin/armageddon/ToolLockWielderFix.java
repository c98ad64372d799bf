package com.wellevo.linggango.linggango_tweaks.mixin.armageddon;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Adjusts the tool-lock procedures, which decide from
 * {@code DamageSource.getEntity()} who is wielding the weapon. We redirect that
 * one call in each of the listed classes: when the damage comes directly from a
 * different entity that is not a projectile, no wielder is reported and the lock
 * does nothing. Melee hits and projectile hits still report the attacker.
 * {@code require = 0} means any class missing this call is skipped.
 */
@Pseudo
@Mixin(targets = {
        "net.mcreator.armageddonmod.procedures.PreventIronToolDealDamageProcedure",
        "net.mcreator.armageddonmod.procedures.PreventGoldenToolsDealingDamgeProcedure",
        "net.mcreator.armageddonmod.procedures.EmeraldToolsDealingDamagesPreventionProcedureProcedure",
        "net.mcreator.armageddonmod.procedures.DiamondToolsDealingDamagesPreventionProcedureProcedure",
        "net.mcreator.armageddonmod.procedures.PreventNetheriteToolsDealingDamagesProcedure",
        "net.mcreator.armageddonmod.procedures.ElveniteToolsDealingDamagesPreventionProcedureProcedure",
        "net.mcreator.armageddonmod.procedures.VoideriteToolsDealingDamagesPreventionProcedureProcedure",
        "net.mcreator.armageddonmod.procedures.BloodyToolsDealingDamagePreventionProcedureProcedure",
        "net.mcreator.armageddonmod.procedures.HelioniteToolsDealingDamagePreventionProcedureProcedure",
        "net.mcreator.armageddonmod.procedures.ShadowToolsDealingDamagePreventionProcedureProcedure",
        "net.mcreator.armageddonmod.procedures.CALToolsDealingDamagesPreventionProcedureProcedure"
}, remap = false)
public abstract class ToolLockWielderFix {

    // remap = true on the target lets the mapped name getEntity resolve, while the procedure
    // classes themselves are left unmapped.
    @Redirect(require = 0, method = "onEntityAttacked", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/damagesource/DamageSource;getEntity()Lnet/minecraft/world/entity/Entity;",
            remap = true), remap = false)
    private static Entity linggango$wielder(DamageSource source) {
        // The result is what getEntity would have returned; it is kept for melee and projectile
        // hits.
        Entity wielder = source.m_7639_();
        // Melee swing or projectile: keep the wielder.
        // Any other entity dealing the hit directly: report no wielder.
        Entity direct = source.m_7640_();
        // A melee hit has direct == wielder, and a hit with no direct entity passes too. Only a
        // different, non-projectile direct entity clears the wielder.
        if (direct != null && direct != wielder && !(direct instanceof Projectile)) {
            // Returning null means the procedure sees no wielder, so the tool lock does not apply
            // to this hit.
            return null;
        }
        return wielder;
    }
}
