/*
 * Shared behaviour for blocks that hold liquid and can pull it from nearby sources. Each block
 * lists candidate positions through getPositionsToPull, pullingPos picks the first valid source
 * among them, and the f_61360_ flag written by setTriggered acts as the on/off switch that
 * toggleSwitch flips for a sneaking player. trySoup separately lets soap add time to the attached
 * block entity.
 */
package com.wellevo.linggango.cozyhome.block.util.interfaces;

import com.wellevo.linggango.cozyhome.block.custom.water_holding_blocks.AbstractWaterHoldingBlockEntity;
import com.wellevo.linggango.cozyhome.block.util.ModLiquidCompat;
import com.wellevo.linggango.cozyhome.block.util.enums.ContainsBlock;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public interface WaterHoldingBlock {

    float getLiquidLevelHeight(BlockState state);
    List<Direction> getDirectionsToPull(BlockState state);

    List<BlockPos> getPositionsToPull(BlockState state, Level world, BlockPos pos);

    default BlockPos pullingPos(BlockState state, Level world, BlockPos pos) {
        // Candidates are checked in list order, so earlier positions win; an empty list or a list
        // with no valid source gives null.
        for (BlockPos prediction : getPositionsToPull(state, world, pos)) {
            BlockState predictionState = world.m_8055_(prediction);
            if (isValidLiquidSource(predictionState, world)) {
                return prediction;
            }
        }
        return null;
    }

    static boolean isValidLiquidSource(BlockState state, Level level) {
        // Whether a state is a valid source is decided wholly by
        // ModLiquidCompat.isValidLiquidSource.
        return ModLiquidCompat.isValidLiquidSource(state, level);
    }

    boolean isFull(BlockState state);

    default void setTriggered(BlockState state, Level world, BlockPos pos, boolean trigger) {
        // Writes a new state with only the flag changed, using update flags 3.
        world.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61360_, trigger), 3);
    }

    void addLiquid(BlockState state, Level level, BlockPos pos, BlockState sourceState, BlockPos sourcePos);

    void removeLiquid(BlockState state, Level level, BlockPos pos);

    /**
     * Adds soap time to the water-holding block entity at the position when used with Supplementaries soap,
     * consuming one soap unless the player is in creative mode.
     *
     * @param contains use {@link ContainsBlock#WATER} for pools.
     */
    static boolean trySoup(Item item, Level world, BlockPos pos, Player player, InteractionHand hand, ContainsBlock contains) {
        ResourceLocation resourcelocation = BuiltInRegistries.f_257033_.m_7981_(item);
        // Matches the item by its full registry id string, so any other item returns false without
        // a message.
        boolean flag = resourcelocation.toString().equals("supplementaries:soap");
        if (flag) {
            BlockEntity blockentity = world.m_7702_(pos);
            if (blockentity instanceof AbstractWaterHoldingBlockEntity abstractWaterHoldingBlockEntity) {
                if (contains == ContainsBlock.WATER) {
                    // Each use adds 200 to soupTime, on top of any time already there.
                    abstractWaterHoldingBlockEntity.soupTime += 200;
                    if (!player.m_7500_()) {
                        player.m_21120_(hand).m_41774_(1);
                    }

                    return true;
                }
            }
            // Reached when the block entity is missing or of another type, or when the block does
            // not hold water; the player sees the needs_liquid message and nothing is consumed.
            player.m_5661_(Component.m_237115_("message.lg_cozyhome.needs_liquid"), true);
        }

        return false;
    }

    /**
     * Toggles the triggered state when the player is sneaking.
     * <p>
     * When turned on without a liquid source nearby, shows a message saying that none is available;
     * otherwise shows the flowing or stopped message.
     */
    static InteractionResult toggleSwitch(BlockState state, Level world, BlockPos pos, Player player) {
        Block newTriggered = state.m_60734_();
        if (newTriggered instanceof WaterHoldingBlock) {
            WaterHoldingBlock block = (WaterHoldingBlock) newTriggered;
            if (!player.m_6144_()) {
                return InteractionResult.PASS;
            } else {
                // The new value is the inverse of the current flag, so each sneaking use switches
                // between on and off.
                boolean trigger = !state.m_61143_(BlockStateProperties.f_61360_);
                block.setTriggered(state, world, pos, trigger);
                if (trigger) {
                    // pullingPos receives the state from before the toggle, and a null result only
                    // changes the message; the flag stays on either way.
                    player.m_5661_(Component.m_237115_(block.pullingPos(state, world, pos) == null ?
                            "message.lg_cozyhome.needs_liquid_source_nearby" :
                            "message.lg_cozyhome.liquid_flow_on"), true);
                } else {
                    player.m_5661_(Component.m_237115_("message.lg_cozyhome.liquid_flow_off"), true);
                }

                return InteractionResult.SUCCESS;
            }
        }
        return InteractionResult.PASS;
    }

}
