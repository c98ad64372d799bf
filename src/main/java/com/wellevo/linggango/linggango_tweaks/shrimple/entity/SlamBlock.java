/*
 * Defines a block-shaped entity whose block state, origin position and lifetime live in synced
 * entity data, while its age counter stays on the instance. The full constructor fills that data
 * and sets position and velocity. Each tick then ages the block, checks for a landing and moves it
 * under drag and gravity. Saving and loading write the three synced values and the age under four
 * matching keys.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * A block-shaped entity that carries a {@link BlockState} and its origin
 * {@link BlockPos}. It flies with the given velocity, falls, and discards itself
 * once it drops back to just above its origin block or its lifetime runs out.
 */
public class SlamBlock extends Entity {
    private static final EntityDataAccessor<BlockState> DATA_BLOCK_STATE =
            SynchedEntityData.m_135353_(SlamBlock.class, EntityDataSerializers.f_135034_);
    private static final EntityDataAccessor<Integer> DATA_LIFETIME =
            SynchedEntityData.m_135353_(SlamBlock.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<BlockPos> DATA_ORIGIN_POS =
            SynchedEntityData.m_135353_(SlamBlock.class, EntityDataSerializers.f_135038_);

    // Height above the origin block at which the falling block comes to rest.
    private static final double SURFACE_OFFSET = 1.02D;
    /**
     * Landing is not checked until age passes this value, so a block already moving downward at
     * launch still flies for its first four ticks.
     */
    private static final int GRACE_TICKS = 4;

    private int age;

    public SlamBlock(EntityType<? extends SlamBlock> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /**
     * Overwrites all three defaults from the data definition; lifetime counts ticks.
     */
    public SlamBlock(EntityType<? extends SlamBlock> type, Level level, BlockState state, BlockPos originPos, Vec3 pos, Vec3 velocity, int lifetime) {
        this(type, level);
        this.f_19804_.m_135381_(DATA_BLOCK_STATE, state);
        this.f_19804_.m_135381_(DATA_ORIGIN_POS, originPos);
        this.f_19804_.m_135381_(DATA_LIFETIME, lifetime);
        this.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        this.m_20256_(velocity);
    }

    @Override
    protected void m_8097_() {
        // These defaults stay until the full constructor or a load replaces them, so an entity
        // built only with the two-argument constructor lasts 18 ticks.
        this.f_19804_.m_135372_(DATA_BLOCK_STATE, Blocks.f_50493_.m_49966_());
        this.f_19804_.m_135372_(DATA_LIFETIME, 18);
        this.f_19804_.m_135372_(DATA_ORIGIN_POS, BlockPos.f_121853_);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Age is compared before it is incremented. With lifetime 18, the calls made at ages 0 to
        // 17 move the block and the 19th call removes it; a lifetime of 0 removes it on the first
        // call.
        if (this.age++ >= this.f_19804_.m_135370_(DATA_LIFETIME)) {
            this.m_146870_();
            return;
        }

        Vec3 velocity = this.m_20184_();

        double restY = this.getOriginPos().m_123342_() + SURFACE_OFFSET;
        // Lands only while falling and when this tick's step would reach or pass the rest height,
        // then snaps to exactly that height. For example, origin Y 64, current Y 65.3 and velocity
        // Y -0.4 give 64.9 ≤ 65.02.
        if (this.age > GRACE_TICKS && velocity.f_82480_ < 0.0D && this.m_20186_() + velocity.f_82480_ <= restY) {
            this.m_6034_(this.m_20185_(), restY, this.m_20189_());
            this.m_20256_(Vec3.f_82478_);
            this.m_146870_();
            return;
        }

        this.m_6478_(MoverType.SELF, velocity);
        // The move uses the old velocity, and only then is the next one set: horizontal parts are
        // scaled by 0.86 and 0.06 is taken from the vertical part, so (1, 0.5, 0) becomes (0.86,
        // 0.44, 0).
        this.m_20334_(velocity.f_82479_ * 0.86D, velocity.f_82480_ - 0.06D, velocity.f_82481_ * 0.86D);
    }

    public BlockState getBlockState() {
        return this.f_19804_.m_135370_(DATA_BLOCK_STATE);
    }

    public BlockPos getOriginPos() {
        return this.f_19804_.m_135370_(DATA_ORIGIN_POS);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Reads the same keys the save method writes, resolving the block state through the
        // level's block registry. Restoring Age keeps a reloaded block from restarting its
        // lifetime.
        this.f_19804_.m_135381_(DATA_BLOCK_STATE, NbtUtils.m_247651_(this.m_9236_().m_246945_(Registries.f_256747_), tag.m_128469_("BlockState")));
        this.f_19804_.m_135381_(DATA_LIFETIME, tag.m_128451_("Lifetime"));
        this.f_19804_.m_135381_(DATA_ORIGIN_POS, NbtUtils.m_129239_(tag.m_128469_("OriginPos")));
        this.age = tag.m_128451_("Age");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128365_("BlockState", NbtUtils.m_129202_(this.getBlockState()));
        tag.m_128405_("Lifetime", this.f_19804_.m_135370_(DATA_LIFETIME));
        tag.m_128365_("OriginPos", NbtUtils.m_129224_(this.getOriginPos()));
        tag.m_128405_("Age", this.age);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
