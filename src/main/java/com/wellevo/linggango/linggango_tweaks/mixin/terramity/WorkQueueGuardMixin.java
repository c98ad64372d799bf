package com.wellevo.linggango.linggango_tweaks.mixin.terramity;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Bound by class name so the game still loads without Terramity; require = 0 skips the redirect if
 * the forEach call is not found.
 */
@Pseudo
@Mixin(targets = "net.mcreator.terramity.TerramityMod", remap = false)
public abstract class WorkQueueGuardMixin {
    private static final Logger LINGGANGO$LOGGER = LogUtils.getLogger();

    // Terramity's tick runs its due work with a plain List.forEach, so one throwing item would
    // abort the rest. Run each item on its own; a failing one is logged and dropped.
    @Redirect(require = 0,
              method = "tick(Lnet/minecraftforge/event/TickEvent$ServerTickEvent;)V",
              at = @At(value = "INVOKE",
                       target = "Ljava/util/List;forEach(Ljava/util/function/Consumer;)V"),
              remap = false)
    private void linggango$runQueuedWorkSafely(List<Object> due, Consumer<Object> run) {
        // Items run in list order; one that throws is skipped and those after it still run.
        for (Object work : due) {
            try {
                run.accept(work);
            } catch (Throwable t) {
                // Throwable is caught, so errors as well as exceptions are logged and the item is
                // dropped.
                LINGGANGO$LOGGER.error("Terramity queued server work threw and was dropped.", t);
            }
        }
    }
}
