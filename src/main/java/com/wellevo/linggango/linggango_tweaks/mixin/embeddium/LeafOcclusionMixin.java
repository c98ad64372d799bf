/*
 * Changes Sodium's per-face culling decision so that faces between two leaf blocks can be hidden,
 * controlled by a depth read from LeafCullingHandler. The redirect replaces the skipRendering call
 * inside shouldDrawSide, where a true result means the face is skipped. Non-leaf blocks, and a
 * depth of zero or less, keep the vanilla answer. For deeper settings with fancy leaves,
 * LeafCullingHandler.isLeafBuriedBehind makes the call, using a scratch position held by each
 * cache instance.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.embeddium;

import com.wellevo.linggango.linggango_tweaks.tweak.minecraft.LeafCullingHandler;

import me.jellysquid.mods.sodium.client.SodiumClientMod;
import me.jellysquid.mods.sodium.client.render.chunk.compile.pipeline.BlockOcclusionCache;

import net.minecraft.client.GraphicsStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.NonNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(BlockOcclusionCache.class)
public class LeafOcclusionMixin {
    /**
     * Mutable scratch position handed to isLeafBuriedBehind, so every call on this cache instance
     * shares the same object.
     */
    @Unique
    private final BlockPos.MutableBlockPos linggango$cursor = new BlockPos.MutableBlockPos();

    @Redirect(
            method = "shouldDrawSide",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/block/state/BlockState;skipRendering(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/core/Direction;)Z"
            )
    )
    private boolean linggango$cullLeafSide(@NonNull final BlockState state, final BlockState other, final Direction direction, final BlockState selfState, final BlockGetter view, final BlockPos pos, final Direction facing) {
        if (state.m_60734_() instanceof LeavesBlock) {
            final int depth = LeafCullingHandler.getDepth();
            // For example, depth 1 culls every leaf-to-leaf face, while depth 3 with fancy leaves
            // culls such a face only when the buried check passes.
            if (depth > 0) {
                // Faces against a non-leaf neighbour are always drawn.
                if (!(other.m_60734_() instanceof LeavesBlock)) return false;
                // Leaf-to-leaf faces are culled at depth below 2 or with non-fancy leaves;
                // otherwise only when the face is buried deep enough.
                return depth < 2 || !linggango$isFancyLeaves() || LeafCullingHandler.isLeafBuriedBehind(view, pos, direction, depth, this.linggango$cursor);
            }
        }

        return state.m_60719_(other, direction);
    }

    /**
     * True when Sodium's leaf quality setting counts as fancy for the current graphics setting.
     */
    @Unique
    private static boolean linggango$isFancyLeaves() {
        // The setting is read on each call, so a change to the graphics setting takes effect on
        // the next face that is checked.
        final GraphicsStatus graphics = Minecraft.m_91087_().f_91066_.m_232060_().m_231551_();
        return SodiumClientMod.options().quality.leavesQuality.isFancy(graphics);
    }
}
