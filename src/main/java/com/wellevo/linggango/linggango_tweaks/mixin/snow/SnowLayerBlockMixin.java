package com.wellevo.linggango.linggango_tweaks.mixin.snow;

import com.wellevo.linggango.linggango_tweaks.snow.Snow;
import com.wellevo.linggango.linggango_tweaks.snow.SnowConfig;
import com.wellevo.linggango.linggango_tweaks.snow.client.SnowFlakes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Snow layers get a custom collision shape, custom random ticks, optional
 * building through and gravity, slow entities stepping on them, and spawn
 * flakes under leaves.
 */
@Mixin(SnowLayerBlock.class)
public abstract class SnowLayerBlockMixin extends Block {

    /** Satisfies the constructor chain; the real {@code Block} is never built. */
    public SnowLayerBlockMixin(BlockBehaviour.Properties props) { super(props); }

    /** {@code getCollisionShape(BlockState, BlockGetter, BlockPos, CollisionContext)}. */
    @Inject(method = "getCollisionShape", at = @At("HEAD"), cancellable = true)
    private void linggango$sink(BlockState state, BlockGetter level, BlockPos pos,
                                CollisionContext context, CallbackInfoReturnable<VoxelShape> cir) {
        // The state check skips blocks that only extend SnowLayerBlock, so they keep their own
        // shape.
        if (!SnowConfig.enabled || !state.m_60713_(Blocks.f_50125_)) return;
        cir.setReturnValue(Snow.collision(state.m_61143_(SnowLayerBlock.f_56581_), context));
    }

    /** {@code randomTick(BlockState, ServerLevel, BlockPos, RandomSource)}: the melt. */
    @Inject(method = "randomTick", at = @At("HEAD"), cancellable = true)
    private void linggango$melt(BlockState state, ServerLevel level, BlockPos pos,
                                RandomSource random, CallbackInfo ci) {
        if (!SnowConfig.enabled || !state.m_60713_(Blocks.f_50125_)) return;
        Snow.randomTick(state, level, pos, random);
        // Cancelling replaces vanilla's light-based melt entirely whenever snow is enabled.
        ci.cancel();
    }

    /** {@code canBeReplaced(BlockState, BlockPlaceContext)}: building yields. */
    @Inject(method = "canBeReplaced", at = @At("HEAD"), cancellable = true)
    private void linggango$buildThrough(BlockState state, BlockPlaceContext context,
                                        CallbackInfoReturnable<Boolean> cir) {
        if (!SnowConfig.enabled || !SnowConfig.buildThrough) return;
        // placing snow keeps the vanilla layering rule; anything else
        // replaces every layer count below a full block
        if (context.m_43722_().m_150930_(Blocks.f_50125_.m_5456_())) return;

        // Layers 1 to 7 can be replaced, while a full 8-layer block cannot.
        cir.setReturnValue(state.m_61143_(SnowLayerBlock.f_56581_) < 8);
    }

    /** {@code updateShape(BlockState, Direction, BlockState, LevelAccessor, BlockPos, BlockPos)}. */
    @Inject(method = "updateShape", at = @At("HEAD"), cancellable = true)
    private void linggango$hold(BlockState state, Direction direction, BlockState neighbour,
                                LevelAccessor level, BlockPos pos, BlockPos neighbourPos,
                                CallbackInfoReturnable<BlockState> cir) {
        if (!SnowConfig.enabled || !SnowConfig.gravity || !state.m_60713_(Blocks.f_50125_)) return;
        // A layer that can still survive where it is never falls; only one that would break is
        // considered.
        if (state.m_60710_(level, pos)) return;
        // It only falls into a space FallingBlock treats as free; otherwise vanilla removes the
        // layer as usual.
        if (!FallingBlock.m_53241_(level.m_8055_(pos.m_7495_()))) return;

        // keep the state and schedule a tick to let it fall
        level.m_186460_(pos, this, 2);
        // The tick scheduled above, two ticks later, runs the fall in m_213897_ instead of the
        // layer being dropped as an item.
        cir.setReturnValue(state);
    }

    /** {@code onPlace(BlockState, Level, BlockPos, BlockState, boolean)} — calls super. */
    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
        super.m_6807_(state, level, pos, old, moving);
        // super runs first, so vanilla's placement logic has finished before a fall is scheduled.
        Snow.scheduleFall(state, level, pos);
    }

    /** {@code tick(BlockState, ServerLevel, BlockPos, RandomSource)}: the fall. */
    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // No super call, so this replaces any tick behaviour SnowLayerBlock would inherit.
        Snow.fall(state, level, pos);
    }

    /** {@code stepOn(Level, BlockPos, BlockState, Entity)} — calls super. */
    @Override
    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
        // The slow is applied before super, so other stepOn handling still runs after it.
        Snow.slow(state, entity);
        super.m_141947_(level, pos, state, entity);
    }

    /** {@code animateTick(BlockState, Level, BlockPos, RandomSource)}. */
    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        SnowFlakes.underLeaves(level, pos, random);
    }
}
