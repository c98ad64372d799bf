/*
 * Wraps a fence block as a snow-covered fence. The constructor copies the given block's
 * properties, the added SNOW state property sets the size of the snow shape, and fallback returns
 * the plain block's default state. Outline and collision queries union the fence shape with a snow
 * shape from Snow and keep one result per state in concurrent maps. Neighbour updates, random
 * ticks, the fluid hook, drops and mining progress are passed on to the shared Snow helpers.
 */
package com.wellevo.linggango.linggango_tweaks.snow;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Snow-covered variant of a fence, copying the original fence's properties.
 * Outline and collision shapes are cached per state. */
public final class SnowyFenceBlock extends FenceBlock implements SnowCover {
    private final Block original;
    /**
     * Both maps are keyed by state alone: the level, position and context of the first query for a
     * state decide the stored shape, and every later query for that state gets that shape.
     * ConcurrentHashMap lets several threads query at once.
     */
    private final Map<BlockState, VoxelShape> outlines = new ConcurrentHashMap<>();
    private final Map<BlockState, VoxelShape> collisions = new ConcurrentHashMap<>();

    public SnowyFenceBlock(Block original) {
        super(BlockBehaviour.Properties.m_60926_(original).m_60977_().m_222994_());
        this.original = original;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        // Adding SNOW after super keeps every fence property, so each state carries its SNOW value
        // as the index into Snow.LAYER and the argument to Snow.sinkShape.
        builder.m_61104_(SNOW);
    }

    @Override
    public BlockState fallback() {
        return original.m_49966_();
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return outlines.computeIfAbsent(state,
                s -> Shapes.m_83110_(super.m_5940_(s, level, pos, ctx),
                        Snow.LAYER[s.m_61143_(SNOW)]));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Collision joins Snow.sinkShape(SNOW) where the outline joins Snow.LAYER, the same
        // pairing SnowProbe.bench rebuilds to time these caches.
        return collisions.computeIfAbsent(state,
                s -> Shapes.m_83110_(super.m_5939_(s, level, pos, ctx),
                        Snow.sinkShape(s.m_61143_(SNOW))));
    }

    // Re-applies the cover after the fence updates its connections.
    @Override
    public BlockState m_7417_(BlockState state, Direction dir, BlockState neighbour,
                              LevelAccessor level, BlockPos pos, BlockPos nbrPos) {
        // super runs first, so the state that Snow.afterShape receives already holds the fence's
        // new connections.
        return Snow.afterShape(super.m_7417_(state, dir, neighbour, level, pos, nbrPos), level, pos);
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        Snow.randomTick(state, level, pos, random);
    }

    @Override
    public boolean m_7361_(LevelAccessor level, BlockPos pos, BlockState state, FluidState fluid) {
        return Snow.flood(level, pos, state, fluid);
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
        return Snow.containedDrops(params);
    }

    @Override
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // The plain fence's progress is passed in for Snow.destroyProgress to work from.
        return Snow.destroyProgress(state, player, level, pos, super.m_5880_(state, player, level, pos));
    }
}
