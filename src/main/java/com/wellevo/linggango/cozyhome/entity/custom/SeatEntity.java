/*
 * Helper entity placed at a seat block's position that carries one rider and keeps no state of its
 * own, re-reading the block under it at every check. On the server, each m_8119_ call discards the
 * entity once its block is no longer a SeatBlock or nothing rides it. Otherwise it applies the
 * bathtub effect and turns a telescope's block entity toward the rider's view. m_20348_ accepts
 * riders only on a SeatBlock, m_142687_ clears the block's f_61360_ flag before removal, and
 * m_19956_ lowers player riders by the seat height and shifts them off telescopes.
 */
package com.wellevo.linggango.cozyhome.entity.custom;

import com.wellevo.linggango.cozyhome.block.ModBlocks;
import com.wellevo.linggango.cozyhome.block.custom.telescope.TelescopeBlock;
import com.wellevo.linggango.cozyhome.block.custom.telescope.TelescopeBlockEntity;
import com.wellevo.linggango.cozyhome.block.custom.water_holding_blocks.bathtub.BathTubBlock;
import com.wellevo.linggango.cozyhome.block.util.interfaces.SeatBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

public class SeatEntity extends Entity {
    
    
    public SeatEntity(EntityType<? extends Entity> entityType, Level world) {
        super(entityType, world);
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // Prevent interaction with the seat entity itself
        return InteractionResult.PASS;
    }
    
    @Override
    protected void m_8097_() {}

    /**
     * Neither NBT method reads or writes anything, so a saved seat carries no data; all it needs
     * comes from the block at its position.
     */
    @Override
    protected void m_7378_(CompoundTag nbt) {}

    @Override
    protected void m_7380_(CompoundTag nbt) {}

    /**
     * Any passenger is accepted here; the SeatBlock check in m_20348_ is what limits riding.
     */
    @Override
    protected boolean m_7341_(Entity passenger) {
        return true;
    }
    
    @Override
    public void m_8119_() {
        super.m_8119_();
        Level level = this.m_9236_();
        
        // All of this runs only when f_46443_ is false, so client copies never discard themselves
        // or touch the block entity here.
        if (!level.f_46443_) {
            Entity entity = m_146895_();
            BlockState blockState = level.m_8055_(m_20183_());
            
            // The rider is released with m_8127_ before the seat is discarded, so a broken or
            // replaced seat block drops its rider.
            if (!(blockState.m_60734_() instanceof SeatBlock)) {
                if (entity != null) {
                    entity.m_8127_();
                }
                this.m_142687_(RemovalReason.DISCARDED);
            } else if (entity == null) {
                this.m_142687_(RemovalReason.DISCARDED);
            } else if (entity instanceof LivingEntity livingEntity) {
                // Bathtubs standing on the required block apply an effect to the bather
                if (blockState.m_60734_() instanceof BathTubBlock) {
                    // Checks the block one below the seat against Blocks.f_50450_. The effect
                    // lasts 60 ticks at amplifier 0 and is reapplied once run out, so it can heal.
                    if (level.m_8055_(m_20183_().m_7495_()).m_60734_() == Blocks.f_50450_
                            && !livingEntity.m_21023_(MobEffects.f_19605_)) {
                        livingEntity.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 60, 0));
                    }
                }
                if (isOffsettingBlock()) {
                    // The block entity is looked up at the seat's own position, so the seat must
                    // share the telescope's block position.
                    BlockEntity blockEntity = this.m_9236_().m_7702_(m_20183_());
                    if (blockEntity instanceof TelescopeBlockEntity telescopeBlockEntity) {
                        // Update the block's orientation
                        telescopeBlockEntity.setYaw(TelescopeBlock.getModelYawForPlayerYaw(blockState, livingEntity.m_146908_()));
                        // Pitch is stored negated: a rider pitch of -30 becomes 30.
                        telescopeBlockEntity.setPitch(-livingEntity.m_146909_());
                        TelescopeBlock.isFacingMoon(level, blockState, m_20183_(),
                                livingEntity.m_146908_(), -livingEntity.m_146909_());
                        telescopeBlockEntity.m_6596_();
                    }
                }
            }
        }
    }

    /**
     * The rider's yaw is copied from the seat first, and super is reached only while the block is
     * a SeatBlock; otherwise the passenger is never attached.
     */
    @Override
    protected void m_20348_(Entity passenger) {
        BlockPos pos = this.m_20183_();
        BlockState blockState = this.m_9236_().m_8055_(pos);
        if (blockState.m_60734_() instanceof SeatBlock) {
            // Align passenger with the seat entity's yaw
            passenger.m_146922_(this.m_146908_());
            super.m_20348_(passenger);
        }
    }
    
    /**
     * The super position is computed before discarding, so the caller still gets it even though
     * the server removes the seat as soon as this is asked.
     */
    @Override
    public Vec3 m_7688_(LivingEntity passenger) {
        Vec3 result = super.m_7688_(passenger);
        if (!this.m_9236_().f_46443_) {
            this.m_142687_(RemovalReason.DISCARDED);
        }
        return result;
    }
    
    @Override
    public void m_142687_(RemovalReason reason) {
        Level level = this.m_9236_();
        BlockPos blockPos = this.m_20183_();
        // Presence is tested with m_61138_ before m_61143_ reads the property, because reading a
        // property the state lacks throws. Whatever the block holds, super removal always follows.
        BlockState blockState = level.m_8055_(blockPos);

        // Check if the block is a seat block, ignoring bathtubs (let BathTubBlock handle removal)
        if (!level.f_46443_ && blockState.m_60734_() instanceof SeatBlock &&
                !(blockState.m_60734_() instanceof BathTubBlock) &&
                blockState.m_61138_(BlockStateProperties.f_61360_) &&
                blockState.m_61143_(BlockStateProperties.f_61360_)) {

            // Reset the occupied state to false
            level.m_46597_(blockPos, blockState.m_61124_(BlockStateProperties.f_61360_, false));
        }

        super.m_142687_(reason);
    }
    
    @Override
    protected void m_19956_(Entity passenger, MoveFunction positionUpdater) {
        // The lambda wraps positionUpdater and rewrites the coordinates before passing them on,
        // but only for player riders.
        super.m_19956_(passenger, (entity, x, y, z) -> {
            if (passenger instanceof Player) {
                float yaw = passenger.m_146908_();
                if (Float.isNaN(yaw)) yaw = 0f; // Default yaw to 0 if it's NaN

                float offsetYaw = yaw + 180;

                // Calculate horizontal offset for the telescope
                double radians = Math.toRadians(offsetYaw);
                // Adding 180 flips the direction. At yaw 0, offsetYaw is 180, so dx = -sin(180°) ≈
                // 0 and dz = cos(180°) = -1, one block toward -z. At yaw 90, offsetYaw 270 gives
                // dx = 1 and dz ≈ 0.
                double dx = isOffsettingBlock() ? -Math.sin(radians) : 0;
                double dz = isOffsettingBlock() ? Math.cos(radians) : 0;

                // Vertical offset taken from the seat block's height
                double seatHeight = getSeatHeightOffset();
                // A seat height of 0.5 gives y - 0.5, and a non-seat block (height 0) gives y - 1.
                positionUpdater.m_20372_(entity, x + dx, y + seatHeight - 1, z + dz);
            } else {
                // No offset for non-player entities
                positionUpdater.m_20372_(entity, x, y, z);
            }
        });
    }
    
    private float getSeatHeightOffset() {
        // Seat height of the block this entity sits in, or 0 if it is not a seat
        BlockPos blockPos = this.m_20183_();
        BlockState blockState = this.m_9236_().m_8055_(blockPos);
        Block block = blockState.m_60734_();
        if (block instanceof SeatBlock seatBlock) {
            return seatBlock.getSeatHeight(blockState);
        }
        return 0;
    }
    
    @Override
    protected Vec3 m_20133_(Vec3 movement) {
        return super.m_20133_(movement);
    }
    
    private boolean isOffsettingBlock() {
        // Telescopes shift the rider horizontally
        BlockPos blockPos = this.m_20183_();
        BlockState blockState = m_9236_().m_8055_(blockPos);
        // Identity comparison with ModBlocks.TELESCOPE, read fresh from the world on each call, so
        // only that exact block shifts riders and drives the block-entity update in m_8119_.
        return blockState.m_60734_() == ModBlocks.TELESCOPE;
    }
}
