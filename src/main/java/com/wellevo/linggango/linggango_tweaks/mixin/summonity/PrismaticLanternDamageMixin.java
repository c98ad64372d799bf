package com.wellevo.linggango.linggango_tweaks.mixin.summonity;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Overrides Summonity's base summon damage for the Prismatic Lantern with the configured flat value
 *  when that value is greater than zero; otherwise the original computation runs unchanged. Targeted by
 *  string with {@code require = 0}, so it stays inert when Summonity is absent. */
@Pseudo
@Mixin(targets = "com.fevzi.summonity.item.SummoningItem", remap = false)
abstract class PrismaticLanternDamageMixin {

    /**
     * HEAD injection lets the override skip the original computation entirely; require = 0 keeps
     * loading when the method is absent.
     */
    @Inject(method = "getBaseSummonDamage", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void linggango$prismaticLanternDamage(CallbackInfoReturnable<Double> cir) {
        // Zero or a negative value disables the override.
        double configured = TweaksConfig.SUMMONITY_PRISMATIC_LANTERN_DAMAGE.get();
        // The item class is not on the compile path, so it is matched by name.
        if (configured > 0 && getClass().getName().equals("com.fevzi.summonity.item.PrismaticLanternItem")) {
            cir.setReturnValue(configured);
        }
    }
}
