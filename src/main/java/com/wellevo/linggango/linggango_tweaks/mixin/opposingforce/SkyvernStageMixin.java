package com.wellevo.linggango.linggango_tweaks.mixin.opposingforce;

import com.wellevo.linggango.linggango_tweaks.tweak.gate.MobStages;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

import org.jspecify.annotations.NonNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Denies the skyvern spawn chance unless the player is a {@link ServerPlayer} whose
 * {@link MobStages} allow the {@code opposing_force:skyvern} entity type.
 * {@code require=1} fails if the target method is not found.
 */
@Mixin(targets = "com.unusualmodding.opposing_force.world.SkyvernSpawner", remap = false)
class SkyvernStageMixin {
    /**
     * Stays null while the entity type is not registered, so the lookup repeats on each call until
     * it is found.
     */
    @Unique
    private static EntityType<?> linggango_tweaks$skyvern;

    /**
     * HEAD with cancellable lets the spawn chance be denied before the spawner does any work.
     */
    @Inject(method = "handleSkyvernSpawnChance", at = @At("HEAD"), cancellable = true, remap = false, require = 1)
    private void linggango_tweaks$stage(Player player, @NonNull CallbackInfoReturnable<Boolean> cir) {
        if (linggango_tweaks$skyvern == null) {
            // The type is resolved once and cached for every later call.
            linggango_tweaks$skyvern = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("opposing_force", "skyvern"));
        }
        // Non-server players, including client-side calls, are always denied; a null entity type
        // is passed to MobStages.allowed as is.
        if (!(player instanceof ServerPlayer server) || !MobStages.allowed(server, linggango_tweaks$skyvern)) {
            cir.setReturnValue(false);
        }
    }
}
