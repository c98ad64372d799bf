package com.wellevo.linggango.linggango_tweaks.mixin.nightmare;

import com.wellevo.linggango.linggango_tweaks.nightmare.Nightmare;

import net.minecraftforge.event.TickEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Opens the Nightmare queued-loot window at the start of the server tick handlers of the
 * Armageddon and Terramity mods and closes it when they return. {@code @Pseudo} plus
 * {@code require = 0} makes each injection a no-op when its target class is absent, and
 * {@code remap = false} matches the by-name targets.
 */
@Pseudo
@Mixin(targets = {"net.mcreator.armageddonmod.ArmageddonModMod", "net.mcreator.terramity.TerramityMod"}, remap = false)
public abstract class QueuedLootMixin {
    // Each open at HEAD is paired with a close at RETURN, so the window covers only this tick
    // call.
    @Inject(method = "tick", at = @At("HEAD"), require = 0)
    private void linggango$openLoot(TickEvent.ServerTickEvent event, CallbackInfo ci) {
        Nightmare.openQueuedLoot();
    }

    // A RETURN injection does not run if tick throws, so the window then stays open until the next
    // close.
    @Inject(method = "tick", at = @At("RETURN"), require = 0)
    private void linggango$closeLoot(TickEvent.ServerTickEvent event, CallbackInfo ci) {
        Nightmare.closeQueuedLoot();
    }
}
