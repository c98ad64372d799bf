/*
 * Lets a player sit on a block by spawning a seat entity at the block's centre and mounting the
 * player on it, with each block supplying the seat's facing through getSeatRotation. The block's
 * f_61360_ flag marks the seat as taken, and a second seat entity is never made while it is set.
 */
package com.wellevo.linggango.cozyhome.block.util.interfaces;

import com.wellevo.linggango.cozyhome.entity.ModEntities;
import com.wellevo.linggango.cozyhome.entity.custom.SeatEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public interface SeatBlock {

    float getSeatRotation(BlockState state, Level world, BlockPos pos);

    float getSeatHeight(BlockState state);

    static InteractionResult sitDown(BlockState state, Level world, BlockPos pos, Player player) {
        // When the level flag f_46443_ is set, this reports success at once without creating an
        // entity.
        if (world.f_46443_) {
            return InteractionResult.SUCCESS; // Sat down
        } else {
            Block seat = state.m_60734_();
            if (seat instanceof SeatBlock seatblock) {
                if (!state.m_61143_(BlockStateProperties.f_61360_)) {
                    SeatEntity seatentity = new SeatEntity(ModEntities.SEAT_ENTITY, world);
                    // Centres the seat on the block's x and z, so pos (10, 64, -3) gives (10.5,
                    // 64, -2.5), while the height stays at the block's base y.
                    seatentity.m_6034_(pos.m_123341_() + 0.5F, pos.m_123342_(), pos.m_123343_() + 0.5F);
                    seatentity.m_146922_(seatblock.getSeatRotation(state,world,pos));
                    seatentity.m_146926_(0.0F);
                    if (!world.m_7967_(seatentity)) {
                        return InteractionResult.PASS; // Seat entity could not be spawned
                    } else if (!player.m_20329_(seatentity)) {
                        // Drops the entity that was just spawned, so no unused seat remains when
                        // mounting fails.
                        seatentity.m_142687_(Entity.RemovalReason.DISCARDED);
                        return InteractionResult.PASS; // Player could not mount the seat
                    } else {
                        world.m_46597_(pos, state.m_61124_(BlockStateProperties.f_61360_, true));
                        return InteractionResult.SUCCESS; // Sat down
                    }
                }
            }
        }
        return InteractionResult.PASS; // Didn't sit down
    }
}
