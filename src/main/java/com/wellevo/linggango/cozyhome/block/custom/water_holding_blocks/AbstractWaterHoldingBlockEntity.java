/*
 * Drives per-tick behaviour for blocks that hold liquid. It counts down a soup timer. While the
 * state's f_61360_ flag is set and the block is a WaterHoldingBlock that is not full, it pulls
 * liquid from the position that block reports. When a valid source is there, the static tick
 * spawns pour particles from a spout point down to the liquid surface and asks the block to add
 * liquid every 20 ticks. Both counters are saved to and loaded from NBT and sent to clients in the
 * block entity data packet.
 */
package com.wellevo.linggango.cozyhome.block.custom.water_holding_blocks;

import com.wellevo.linggango.cozyhome.block.ModBlocks;
import com.wellevo.linggango.cozyhome.block.custom.water_holding_blocks.sink.AbstractSinkBlock;
import com.wellevo.linggango.cozyhome.block.util.ModLiquidCompat;
import com.wellevo.linggango.cozyhome.block.util.ModProperties;
import com.wellevo.linggango.cozyhome.block.util.enums.ContainsBlock;
import com.wellevo.linggango.cozyhome.block.util.interfaces.WaterHoldingBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class AbstractWaterHoldingBlockEntity extends BlockEntity {
    /**
     * Counts ticks of pouring toward the next transfer; nothing resets it when pouring stops, so
     * progress carries over to the next pour.
     */
    public int timer = 0;
    /**
     * Remaining soup ticks, counted down only while positive.
     */
    public int soupTime = 0;

    public AbstractWaterHoldingBlockEntity(BlockEntityType<?> entityType, BlockPos pos, BlockState state) {
        super(entityType, pos, state);
    }

    public static void tick(Level world, BlockPos blockPos, BlockState state, AbstractWaterHoldingBlockEntity blockEntity) {
        if (blockEntity.soupTime > 0) {
            // When the contents are not water the count is cleared, and the decrement below then
            // leaves it at -1, so counting stops until it is set again.
            if (state.m_61143_(ModProperties.CONTAINS) != ContainsBlock.WATER) {
                blockEntity.soupTime = 0;
            }
            blockEntity.soupTime--;
        }

        if (state.m_61143_(BlockStateProperties.f_61360_) && state.m_60734_() instanceof WaterHoldingBlock) {
            WaterHoldingBlock holdingBlock = (WaterHoldingBlock) state.m_60734_();
            BlockPos pullPos = holdingBlock.pullingPos(state, world, blockPos);

            // With no pull position, or a full block, no particles spawn and the timer does not
            // advance.
            if (pullPos != null && !holdingBlock.isFull(state)) {
                BlockState sourceState = world.m_8055_(pullPos);
                ContainsBlock liquid = ModLiquidCompat.getLiquidFromSource(sourceState);

                if (liquid != ContainsBlock.NONE && ModLiquidCompat.isValidLiquidSource(sourceState, world)) {
                    // Spout height above the m_82512_ point of the position: 0.6625 for sinks and
                    // 0.55 for other holders.
                    double offsetY = state.m_60734_() instanceof AbstractSinkBlock ? 0.6625 : 0.55;
                    Vec3 pourTop = Vec3.m_82512_(blockPos).m_82520_(0.0, offsetY, 0.0);
                    // The quartz sink counter's spout is shifted 0.1875 toward its f_61374_
                    // direction; for example, a direction with x component 1 moves the point by
                    // +0.1875 on x.
                    if (state.m_60713_(ModBlocks.QUARTZ_SINK_COUNTER)) {
                        Direction direction = state.m_61143_(BlockStateProperties.f_61374_);
                        pourTop = pourTop.m_82520_(direction.m_122429_() * 0.1875, 0.0, direction.m_122431_() * 0.1875);
                    }
                    // Horizontal middle of the block at the current fill height, where the lower
                    // particles appear.
                    Vec3 liquidCenter = new Vec3(
                            blockPos.m_123341_() + 0.5,
                            blockPos.m_123342_() + holdingBlock.getLiquidLevelHeight(state),
                            blockPos.m_123343_() + 0.5
                    );
                    // Honey and chocolate use item particles built from the liquid's stack; every
                    // other liquid uses a fixed particle pair, one pair for lava and another for
                    // the rest.
                    if (liquid == ContainsBlock.HONEY || liquid == ContainsBlock.CHOCOLATE) {
                        spawnCreateLiquidPourParticles(world, liquid, pourTop, liquidCenter);
                    } else {
                        ParticleOptions primaryParticle;
                        ParticleOptions secondaryParticle;
                        if (liquid == ContainsBlock.LAVA) {
                            primaryParticle = ParticleTypes.f_123801_;
                            secondaryParticle = ParticleTypes.f_123802_;
                        } else {
                            primaryParticle = ParticleTypes.f_175825_;
                            secondaryParticle = ParticleTypes.f_123769_;
                        }
                        world.m_7106_(primaryParticle, pourTop.f_82479_, pourTop.f_82480_, pourTop.f_82481_, 0.0, 0.0, 0.0);
                        world.m_7106_(secondaryParticle, liquidCenter.f_82479_, liquidCenter.f_82480_, liquidCenter.f_82481_, 0.0, 0.0, 0.0);
                    }
                    // Example: starting from 0, the 20th pouring tick calls addLiquid and the
                    // timer goes back to 0.
                    blockEntity.timer++;

                    // Liquid is transferred once every 20 ticks of pouring
                    if (blockEntity.timer >= 20) {
                        holdingBlock.addLiquid(state, world, blockPos, sourceState, pullPos);
                        blockEntity.timer = 0;
                    }
                }
            }
        }
    }

    /**
     * Spawns one falling item particle at the spout with a slight random sideways drift, then
     * three splash particles just above the liquid surface that move up and outward. If the liquid
     * has no particle stack, nothing is spawned.
     */
    private static void spawnCreateLiquidPourParticles(Level world, ContainsBlock liquid, Vec3 centerTop, Vec3 center) {
        ItemStack particleStack = ModLiquidCompat.getSmallVisibleLiquidParticleStack(liquid);
        if (particleStack.m_41619_()) {
            return;
        }

        ItemParticleOption particleOption = new ItemParticleOption(ParticleTypes.f_123752_, particleStack);
        RandomSource random = world.m_213780_();
        // Splashes start 0.035 above the liquid height.
        double splashY = center.f_82480_ + 0.035;
        double velX = (random.m_188500_() - 0.5) * 0.01;
        double velZ = (random.m_188500_() - 0.5) * 0.01;
        world.m_7106_(particleOption, centerTop.f_82479_, centerTop.f_82480_, centerTop.f_82481_, velX, -0.055, velZ);
        for (int i = 0; i < 3; i++) {
            double sideVelX = (random.m_188500_() - 0.5) * 0.06;
            // Upward speed is 0.035 plus the random value times 0.045; each sideways speed is the
            // random value minus 0.5, times 0.06.
            double sideVelY = 0.035 + random.m_188500_() * 0.045;
            double sideVelZ = (random.m_188500_() - 0.5) * 0.06;
            world.m_7106_(particleOption, center.f_82479_, splashY, center.f_82481_, sideVelX, sideVelY, sideVelZ);
        }
    }

    /**
     * Stores both counters so that pouring progress and soup time are kept across saves; these
     * keys must match the ones read in m_142466_.
     */
    @Override
    protected void m_183515_(CompoundTag nbt) {
        super.m_183515_(nbt);
        nbt.m_128405_("timer", this.timer);
        nbt.m_128405_("soupTime", this.soupTime);
    }

    /**
     * Restores both counters from the keys written in m_183515_.
     */
    @Override
    public void m_142466_(CompoundTag nbt) {
        super.m_142466_(nbt);
        this.timer = nbt.m_128451_("timer");
        this.soupTime = nbt.m_128451_("soupTime");
    }

    /**
     * Sends this block entity's data to clients in a ClientboundBlockEntityDataPacket.
     */
    @Override
    public @Nullable Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    /**
     * The update tag for clients comes from m_187482_.
     */
    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }
}
