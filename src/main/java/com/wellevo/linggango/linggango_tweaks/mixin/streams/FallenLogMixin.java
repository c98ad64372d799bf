package com.wellevo.linggango.linggango_tweaks.mixin.streams;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Keeps Vibrant Journeys' fallen logs from floating over fluids or hanging over air: a position that
 *  was replaceable is rejected when fluid lies below it, or when air lies below it with air or fluid
 *  one further down. */
@Pseudo
@Mixin(targets = "dev.orderedchaos.projectvibrantjourneys.common.world.features.FallenTreeFeature", remap = false)
public class FallenLogMixin {

    /**
     * Injected at RETURN so the feature's own replaceability test runs first; require = 0 leaves
     * the mod loadable when Vibrant Journeys is absent.
     */
    @Inject(method = "canReplace(Lnet/minecraft/world/level/WorldGenLevel;Lnet/minecraft/core/BlockPos;)Z",
            at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private void linggango$grounded(WorldGenLevel level, BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // Only positions already judged replaceable are narrowed further; a false result is never
        // turned true.
        if (!cir.getReturnValueZ()) return;
        BlockPos beneath = pos.m_7495_();
        // Over fluid -> skip.
        if (!level.m_6425_(beneath).m_76178_()) { cir.setReturnValue(false); return; }
        // Over air -> skip when the block below that is air or fluid too.
        if (level.m_46859_(beneath) && (level.m_46859_(beneath.m_7495_()) || !level.m_6425_(beneath.m_7495_()).m_76178_())) {
            // One air block of gap is tolerated when solid ground sits two below, so logs may
            // still rest over a small dip.
            cir.setReturnValue(false);
        }
    }
}
