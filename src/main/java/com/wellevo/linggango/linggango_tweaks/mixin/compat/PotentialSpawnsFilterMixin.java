/*
 * Replaces the spawns argument of ForgeEventFactory.getPotentialSpawns before the method body
 * runs. Whatever that body does with the list, such as firing Forge's event, therefore sees the
 * modified list. The level, position and category arguments of the same call are captured with
 * @Local(argsOnly = true).
 */
package com.wellevo.linggango.linggango_tweaks.mixin.compat;

import com.llamalad7.mixinextras.sugar.Local;
import com.wellevo.linggango.linggango_tweaks.tweak.end.EndDirector;
import com.wellevo.linggango.linggango_tweaks.tweak.gate.MobStages;

import net.minecraft.core.BlockPos;
import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraftforge.event.ForgeEventFactory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Before Forge handles the potential spawns of a position, the spawn list is
 * first extended by {@link EndDirector#augment} and then filtered by
 * {@code MobStages}.
 */
@Mixin(value = ForgeEventFactory.class, remap = false)
public abstract class PotentialSpawnsFilterMixin {

    @ModifyVariable(method = "getPotentialSpawns", at = @At("HEAD"), argsOnly = true)
    private static WeightedRandomList<MobSpawnSettings.SpawnerData> linggango$filterStagedSpawns(
            WeightedRandomList<MobSpawnSettings.SpawnerData> spawns,
            @Local(argsOnly = true) LevelAccessor level, @Local(argsOnly = true) BlockPos pos,
            @Local(argsOnly = true) MobCategory category) {
        // The order matters: EndDirector.augment builds the combined list first, and
        // MobStages.filter then runs over it. The entries added by augment therefore pass through
        // the same stage filter as the original spawns.
        return MobStages.filter(level, pos, EndDirector.augment(level, category, pos, spawns));
    }
}
