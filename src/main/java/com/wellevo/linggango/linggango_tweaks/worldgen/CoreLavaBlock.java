/*
 * Declares a block that imitates stationary lava through fixed answers: every override except the
 * face-culling check returns a constant that ignores block state, position and context. The bucket
 * pickup is the only method with a side effect, since it rewrites the world before handing back an
 * item.
 */
package com.wellevo.linggango.linggango_tweaks.worldgen;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * An invisible block without collision that presents itself as still lava.
 * <p>
 * It reports the lava fluid state, cannot be pushed by pistons, blocks mob spawning and pathing, and a bucket
 * picks it up as lava.
 */
public class CoreLavaBlock extends Block implements BucketPickup {
    public CoreLavaBlock() {
        // The three lambdas ignore their arguments, so the block gives the same answer (15, false,
        // false) for every state, position and entity type.
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283750_)
                .m_278788_()
                .m_60910_().m_60955_()
                .m_222994_()
                .m_246721_()
                .m_60978_(100f)
                .m_60953_(state -> 15)
                .m_278166_(PushReaction.BLOCK)
                .m_60924_((state, world, pos) -> false)
                .m_60922_((state, world, pos, type) -> false));
    }

    @Override
    public ItemStack m_142598_(LevelAccessor world, BlockPos pos, BlockState state) {
        // The position is overwritten with the default state of Blocks.f_50016_ before the stack
        // is built, and flag 3 combines neighbour updates with client sync.
        world.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        // The single-argument ItemStack constructor yields a count of one.
        return new ItemStack(Items.f_42448_);
    }

    @Override
    public Optional<SoundEvent> m_142298_() {
        // Optional.of means callers always receive a present sound and never an empty result.
        return Optional.of(SoundEvents.f_11783_);
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        // The given state is ignored, so every placed instance reports one identical fluid state.
        return Fluids.f_76195_.m_76145_();
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        // The result is the same empty shape for every state, position and collision context.
        return Shapes.m_83040_();
    }

    // Faces between two core lava blocks are skipped.
    @Override
    public boolean m_6104_(BlockState state, BlockState neighbour, Direction direction) {
        return neighbour.m_60713_(this);
    }

    @Override
    public boolean m_7357_(BlockState state, BlockGetter world, BlockPos pos, PathComputationType type) {
        return false;
    }

    @Override
    public boolean m_5946_(BlockState state, Fluid fluid) {
        // Returns false for any fluid and any state, without inspecting either argument.
        return false;
    }
}
