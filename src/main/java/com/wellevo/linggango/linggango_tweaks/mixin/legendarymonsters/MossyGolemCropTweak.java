/*
 * Wraps two calls inside the golem's crop routines with one shared check on the block's registry
 * key. The check compares the key's namespace against a fixed set of two mod ids. The growth
 * wrapper drops the block write for a matching block. The age wrapper answers true for it without
 * consulting the crop.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.legendarymonsters;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.Set;

import net.miauczel.legendary_monsters.entity.AnimatedMonster.Mobs.Pets.MossyGolemEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

// The golem's crop caretaking (accelerateCropGrowth / canIncreaseCropGrowth)
// skips crops from Mystical Agriculture / Mystical Agradditions: their blocks
// are never set by the golem and they count as fully grown, while every other
// crop is handled as before.
@Mixin(value = MossyGolemEntity.class, remap = false)
public abstract class MossyGolemCropTweak {

    @Unique
    private static final Set<String> linggango$IGNORED =
            Set.of("mysticalagriculture", "mysticalagradditions");

    @Unique
    private static boolean linggango$ignored(Block block) {
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(block);
        // The check uses the namespace part of the registry key. A block with no key yields null
        // and is never ignored, so unregistered blocks keep their normal handling.
        return key != null && linggango$IGNORED.contains(key.m_135827_());
    }

    // Don't place grown states for ignored crops.
    @WrapOperation(method = "accelerateCropGrowth", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;I)Z",
            remap = true))
    private boolean linggango$skipIgnoredCrops(Level level, BlockPos pos, BlockState state, int flags,
                                               Operation<Boolean> original) {
        // The check uses the block of the state about to be placed. Returning false reports that
        // nothing changed, and the world at pos is left as it was.
        if (linggango$ignored(state.m_60734_())) return false;
        return original.call(level, pos, state, flags);
    }

    /**
     * The boolean OR short-circuits, so for an ignored crop the original isMaxAge call is skipped
     * entirely.
     */
    @WrapOperation(method = "canIncreaseCropGrowth", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/block/CropBlock;isMaxAge(Lnet/minecraft/world/level/block/state/BlockState;)Z",
            remap = true))
    private boolean linggango$ignoredCropsCountAsGrown(CropBlock crop, BlockState state,
                                                Operation<Boolean> original) {
        return linggango$ignored(crop) || original.call(crop, state);
    }
}
