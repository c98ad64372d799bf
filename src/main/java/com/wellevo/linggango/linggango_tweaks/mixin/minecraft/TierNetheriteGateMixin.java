package com.wellevo.linggango.linggango_tweaks.mixin.minecraft;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.world.item.Tier;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.Tags;
import net.minecraftforge.common.TierSortingRegistry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Gates {@link Tags.Blocks#NEEDS_NETHERITE_TOOL} blocks behind a tool tier of level 4 or higher.
 * The result of Forge's {@code TierSortingRegistry.isCorrectTierVanilla} is AND-ed with that test
 * only for blocks carrying the tag; every other block keeps the vanilla verdict.
 */
@Mixin(value = TierSortingRegistry.class, remap = false)
public abstract class TierNetheriteGateMixin {
    /**
     * The vanilla result can only be turned from true to false here, never the reverse.
     */
    @ModifyReturnValue(method = "isCorrectTierVanilla", at = @At("RETURN"))
    private static boolean linggango$netheriteGate(boolean vanillaCorrect, Tier tier, BlockState state) {
        // m_6604_ is the tier level; for example level 3 on a tagged block gives false, while
        // level 3 on an untagged block keeps the vanilla verdict.
        return vanillaCorrect && (tier.m_6604_() >= 4 || !state.m_204336_(Tags.Blocks.NEEDS_NETHERITE_TOOL));
    }
}
