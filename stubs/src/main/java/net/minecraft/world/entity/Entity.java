// Stand-in for net.minecraft.world.entity.Entity: only what this project calls.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps position, motion, rotation, riding links, tags and a few flags in plain fields, and
 * answers most world queries with fixed values instead of consulting the level. Results that the
 * game derives from light, dimensions, rotation, collisions or saved data are therefore constant
 * or partial here.
 */
public class Entity {
    /** isInPowderSnow */
    public boolean f_146808_;
    /** getLightLevelDependentMagicValue */
    public float m_213856_() {
        // Always full brightness here, while the game reads the light at the entity's position.
        return 1.0F;
    }
    /** isInvisibleTo */
    public boolean m_20177_(net.minecraft.world.entity.player.Player player) {
        return false;
    }
    /** isOnFire */
    public boolean m_6060_() {
        return remainingFireTicks > 0;
    }
    /** isEyeInFluid */
    public boolean m_204029_(net.minecraft.tags.TagKey<net.minecraft.world.level.material.Fluid> fluid) {
        return false;
    }
    public void m_7350_(net.minecraft.network.syncher.EntityDataAccessor<?> key) {}
    public net.minecraft.world.item.ItemStack m_142340_() { return net.minecraft.world.item.ItemStack.f_41583_; }
    public void m_5616_(float yHeadRot) {}
    public void m_5618_(float yBodyRot) {}
    public void m_146852_(net.minecraft.world.level.gameevent.GameEvent event, Entity source) {}
    /**
     * Returns null and records nothing, unlike m_19998_ here and unlike the game, which drops an
     * item entity into the level.
     */
    public net.minecraft.world.entity.item.ItemEntity m_19983_(net.minecraft.world.item.ItemStack stack) { return null; }
    /** getOnPos */
    public net.minecraft.core.BlockPos m_20097_() {
        return net.minecraft.core.BlockPos.m_274561_(m_20185_(), m_20186_() - 0.2, m_20189_());
    }
    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) { return false; }
    public boolean m_20145_() { return false; }
    public Vec3 m_20318_(float partialTick) { return m_20182_(); }
    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20182_().m_82557_(other.m_20182_())); }
    public double m_20238_(Vec3 pos) { return m_20182_().m_82557_(pos); }
    public double m_20227_(double scale) { return m_20186_() + m_20206_() * scale; }
    /**
     * Keeps the larger of the current and requested fire ticks, with no reduction for a living
     * entity's fire protection as the game applies.
     */
    public void m_20254_(int seconds) { this.remainingFireTicks = Math.max(this.remainingFireTicks, seconds * 20); }
    public int remainingFireTicks;
    public int m_20094_() { return remainingFireTicks; }
    public int m_146891_() { return 140; }
    private net.minecraft.world.entity.Pose pose = net.minecraft.world.entity.Pose.STANDING;
    /** setPose */
    public void m_20124_(net.minecraft.world.entity.Pose pose) { this.pose = pose; }
    /** getPose */
    public net.minecraft.world.entity.Pose m_20089_() { return pose; }
    public boolean m_20142_() { return false; }
    public boolean m_20143_() { return false; }
    public boolean m_6047_() { return false; }
    public float m_5686_(float partialTick) { return m_146909_(); }
    public float m_6080_() { return m_146908_(); }
    public float m_20192_() { return m_20206_() * 0.85F; }
    public void m_6210_() {}
    public boolean m_6097_() { return false; }
    /**
     * Plain simple class name, where the game uses the custom name or the type's description with
     * team formatting.
     */
    public net.minecraft.network.chat.Component m_5446_() { return net.minecraft.network.chat.Component.m_237113_(getClass().getSimpleName()); }
    public boolean m_6067_() { return false; }
    public int f_19802_;
    public boolean f_19812_;
    public boolean f_19862_;
    public boolean f_19864_;
    /**
     * An identity hash, while m_19879_ returns 0 for every entity, so the two ids disagree; the
     * game keeps a single id per entity.
     */
    public int getId() { return System.identityHashCode(this); }
    public Vec3 getPosition(float partialTick) { return m_20318_(partialTick); }
    public net.minecraft.core.Direction m_6350_() {
        int index = Math.floorMod((int) Math.floor(m_146908_() / 90.0 + 0.5), 4);
        return new net.minecraft.core.Direction[] {net.minecraft.core.Direction.SOUTH, net.minecraft.core.Direction.WEST,
                net.minecraft.core.Direction.NORTH, net.minecraft.core.Direction.EAST}[index];
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    public void m_20260_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean m_20162_() {
        return false;
    }

    public void m_6034_(double x, double y, double z) {
        m_20219_(new net.minecraft.world.phys.Vec3(x, y, z));
    }

    public float m_20206_() {
        return 1.8F;
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION;
    }

    @FunctionalInterface
    public interface MoveFunction {
        void m_20372_(Entity entity, double x, double y, double z);
    }

    private Entity vehicle;
    private final java.util.List<Entity> passengers = new java.util.ArrayList<>();

    public void m_142687_(Entity.RemovalReason reason) {
        removed = true;
        m_8127_();
        for (Entity passenger : new java.util.ArrayList<>(passengers)) passenger.m_8127_();
    }

    public boolean m_20329_(Entity vehicle) {
        if (vehicle == this || this.vehicle != null || !vehicle.m_7341_(this)) return false;
        this.vehicle = vehicle;
        vehicle.m_20348_(this);
        return true;
    }

    public void m_8127_() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.passengers.remove(this);
        }
    }

    protected boolean m_7341_(Entity passenger) {
        return passengers.isEmpty();
    }

    protected void m_20348_(Entity passenger) {
        passengers.add(passenger);
    }

    public Entity m_20202_() {
        return vehicle;
    }

    public java.util.List<Entity> m_20197_() {
        return java.util.List.copyOf(passengers);
    }

    public Entity m_146895_() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    public boolean m_20159_() {
        return vehicle != null;
    }

    public void m_8119_() {
    }

    protected void m_8097_() {
    }

    protected void m_7378_(net.minecraft.nbt.CompoundTag tag) {
    }

    protected void m_7380_(net.minecraft.nbt.CompoundTag tag) {
    }

    public net.minecraft.world.InteractionResult m_6096_(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    public net.minecraft.world.phys.Vec3 m_7688_(LivingEntity passenger) {
        return m_20182_();
    }

    /** getRootVehicle */
    public Entity m_20201_() {
        Entity root = this;
        while (root.m_20202_() != null) root = root.m_20202_();
        return root;
    }

    /** stuckSpeedMultiplier */
    protected net.minecraft.world.phys.Vec3 f_19865_ = net.minecraft.world.phys.Vec3.f_82478_;

    /** Forge: isInFluidType */
    public boolean isInFluidType() {
        return false;
    }

    /** Forge: getMaxHeightFluidType */
    public net.minecraftforge.fluids.FluidType getMaxHeightFluidType() {
        return net.minecraftforge.fluids.FluidType.EMPTY;
    }

    public void m_20201_(Entity passenger) {
        m_19956_(passenger, Entity::m_6034_);
    }

    protected void m_19956_(Entity passenger, Entity.MoveFunction move) {
        // Places the passenger at the vehicle's exact position, without the riding offsets the
        // game adds to the height.
        move.m_20372_(passenger, m_20185_(), m_20186_(), m_20189_());
    }

    protected net.minecraft.world.phys.Vec3 m_20133_(net.minecraft.world.phys.Vec3 movement) {
        return movement;
    }

    private Vec3 deltaMovement = Vec3.f_82478_;

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void m_20334_(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    private boolean onGround;

    public boolean m_20096_() {
        return onGround;
    }

    public float f_19789_;

    private final EntityType<?> type;
    private Level level;
    private Vec3 position = Vec3.f_82478_;
    protected final SynchedEntityData f_19804_ = new SynchedEntityData(this);
    private boolean alive = true;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.m_8097_();
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }
    /** setLevel */
    protected void m_284535_(Level level) {
        this.level = level;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public void m_20219_(Vec3 position) {
        this.position = position;
    }

    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x, dy = m_20186_() - y, dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    public Vec3 m_20299_(float partialTick) {
        // Feet position, not the eye position the game returns.
        return position;
    }

    public Vec3 m_20252_(float partialTick) {
        // Always zero, where the game derives the view vector from the rotation; m_20154_ is zero
        // as well.
        return Vec3.f_82478_;
    }

    public boolean m_6084_() {
        // The alive flag is never cleared, so an entity still reports alive after removal; the
        // game reports alive only while not removed.
        return alive;
    }

    public boolean m_5803_() {
        return false;
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_5842_() {
        return false;
    }

    public void m_8038_(ServerLevel level, LightningBolt bolt) {
    }

    public SynchedEntityData m_20088_() {
        return f_19804_;
    }

    private java.util.UUID uuid = java.util.UUID.randomUUID();

    private net.minecraft.nbt.CompoundTag persistentData;

    private boolean removed;

    private float yRot;

    private float xRot;

    private boolean shiftKeyDown;

    public int f_19797_;

    public java.util.UUID m_20148_() {
        return uuid;
    }

    public String m_20149_() {
        return uuid.toString();
    }

    public int m_19879_() {
        return 0;
    }

    public net.minecraft.core.BlockPos m_20183_() {
        return net.minecraft.core.BlockPos.m_274446_(m_20182_());
    }

    public int m_146904_() {
        return m_20183_().m_123342_();
    }

    public net.minecraft.world.phys.AABB m_20191_() {
        // A fixed 0.6 by 1.8 box around the feet that ignores the type dimensions m_20205_ reads;
        // the game sizes it from the dimensions.
        return new net.minecraft.world.phys.AABB(m_20185_() - 0.3, m_20186_(), m_20189_() - 0.3,
                m_20185_() + 0.3, m_20186_() + 1.8, m_20189_() + 0.3);
    }

    public net.minecraft.nbt.CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new net.minecraft.nbt.CompoundTag();
        return persistentData;
    }

    public boolean m_213877_() {
        return removed;
    }

    public void m_146870_() {
        removed = true;
    }

    public void m_6021_(double x, double y, double z) {
        m_20219_(new net.minecraft.world.phys.Vec3(x, y, z));
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_20219_(new net.minecraft.world.phys.Vec3(x, y, z));
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }


    /** getServer: the level's server */
    public net.minecraft.server.MinecraftServer m_20194_() {
        return m_9236_() == null ? null : m_9236_().m_7654_();
    }

    public double m_20280_(Entity other) {
        return m_20182_().m_82557_(other.m_20182_());
    }

    public void m_5496_(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
    }

    public final net.minecraft.util.RandomSource f_19796_ = net.minecraft.util.RandomSource.m_216327_();
    public float f_19859_;
    public float f_19860_;
    public boolean f_19794_;
    public boolean f_19850_ = true;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    private final java.util.Set<String> tags = new java.util.HashSet<>();
    private boolean noGravity;
    private boolean inWater;
    private boolean inLava;
    /** getTags */
    public java.util.Set<String> m_19880_() {
        return tags;
    }
    /** addTag */
    public boolean m_20049_(String tag) {
        return tags.add(tag);
    }
    /** distanceToSqr, plain name */
    public double distanceToSqr(Entity other) {
        return m_20280_(other);
    }
    /** getEyeY */
    public double m_20188_() {
        return m_20186_() + m_20206_() * 0.85D;
    }
    /** clearFire */
    public void m_20095_() {
    }
    /** setNoGravity */
    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }
    /** isNoGravity */
    public boolean m_20068_() {
        return noGravity;
    }
    /** damageSources */
    public net.minecraft.world.damagesource.DamageSources m_269291_() {
        // A new, unshared set on each call, where the game returns the level's own.
        return new net.minecraft.world.damagesource.DamageSources();
    }
    /** damageSources, plain name */
    public net.minecraft.world.damagesource.DamageSources damageSources() {
        return m_269291_();
    }
    /** move */
    public void m_6478_(MoverType type, Vec3 movement) {
        // Adds the movement straight to the position with no collision, unlike the game's move.
        m_6034_(m_20185_() + movement.f_82479_, m_20186_() + movement.f_82480_, m_20189_() + movement.f_82481_);
    }
    /** isInWater */
    public boolean m_20069_() {
        return inWater;
    }
    /** isInWater, plain name */
    public boolean isInWater() {
        return m_20069_();
    }
    /** isInLava */
    public boolean m_20077_() {
        return inLava;
    }
    /** isInLava, plain name */
    public boolean isInLava() {
        return m_20077_();
    }
    /** isSteppingCarefully */
    public boolean m_20161_() {
        return m_6144_();
    }
    /** recreateFromPacket */
    public void m_141965_(net.minecraft.network.protocol.game.ClientboundAddEntityPacket packet) {
    }
    /** getAddEntityPacket */
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> m_5654_() {
        return new net.minecraft.network.protocol.game.ClientboundAddEntityPacket(this);
    }
    /** getMovementEmission */
    protected Entity.MovementEmission m_142319_() {
        return Entity.MovementEmission.ALL;
    }
    public enum MovementEmission {
        NONE, SOUNDS, EVENTS, ALL
    }
    /** level, plain name */
    public Level level() {
        return m_9236_();
    }
    /** blockPosition, plain name */
    public net.minecraft.core.BlockPos blockPosition() {
        return m_20183_();
    }
    /** getBoundingBox, plain name */
    public net.minecraft.world.phys.AABB getBoundingBox() {
        return m_20191_();
    }
    /** discard, plain name */
    public void discard() {
        m_146870_();
    }
    /** getX, plain name */
    public double getX() {
        return m_20185_();
    }
    /** getY, plain name */
    public double getY() {
        return m_20186_();
    }
    /** getZ, plain name */
    public double getZ() {
        return m_20189_();
    }
    /** position, plain name */
    public Vec3 position() {
        return m_20182_();
    }
    /** getDeltaMovement, plain name */
    public Vec3 getDeltaMovement() {
        return m_20184_();
    }
    /** onGround, plain name */
    public boolean onGround() {
        return m_20096_();
    }
    /** moveTo, plain name */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        m_7678_(x, y, z, yRot, xRot);
    }
    /** getBbWidth */
    public float m_20205_() {
        return m_6095_() == null ? 0.6F : m_6095_().m_20680_().f_20377_;
    }
    /** getLookAngle */
    public Vec3 m_20154_() {
        return Vec3.f_82478_;
    }
    /** setTicksFrozen */
    public void m_146917_(int ticks) {
        this.ticksFrozen = ticks;
    }
    /** isPickable */
    public boolean m_6087_() {
        return false;
    }

    /** push */
    public void m_5997_(double x, double y, double z) {
        m_20256_(m_20184_().m_82520_(x, y, z));
    }
    /** chunkPosition */
    public net.minecraft.world.level.ChunkPos m_146902_() {
        return new net.minecraft.world.level.ChunkPos(m_20183_());
    }
    /** getSoundSource, plain name */
    public net.minecraft.sounds.SoundSource getSoundSource() {
        return net.minecraft.sounds.SoundSource.NEUTRAL;
    }
    /** fallDistance, plain name */
    public float fallDistance;

    private int ticksFrozen;

    public int m_146888_() {
        return ticksFrozen;
    }

    public boolean m_20071_() {
        return false;
    }

    public net.minecraft.world.phys.Vec3 m_146892_() {
        // Sits a fixed 1.62 above the feet, where the game adds the entity's eye height; for the
        // default 1.8 height, m_20188_ gives 0.85 × 1.8 = 1.53 instead, so the two disagree.
        return m_20182_().m_82520_(0.0D, 1.62D, 0.0D);
    }

    public <T> net.minecraftforge.common.util.LazyOptional<T> getCapability(net.minecraftforge.common.capabilities.Capability<T> cap, net.minecraft.core.Direction side) {
        // Always empty, while Forge's entity returns capabilities from attached providers.
        return net.minecraftforge.common.util.LazyOptional.empty();
    }

    public <T> net.minecraftforge.common.util.LazyOptional<T> getCapability(net.minecraftforge.common.capabilities.Capability<T> cap) {
        return net.minecraftforge.common.util.LazyOptional.empty();
    }

    /** displayFireAnimation */
    public boolean m_6051_() {
        return false;
    }
    private boolean invulnerable;

    /** isInvulnerable */
    public boolean m_20147_() {
        return invulnerable;
    }

    /** setInvulnerable */
    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /** isVehicle */
    public boolean m_20160_() {
        return !passengers.isEmpty();
    }

    /** startRiding(vehicle, force) */
    public boolean m_7998_(Entity vehicle, boolean force) {
        if (vehicle == this || vehicle == null) return false;
        // Adds this entity to the vehicle's passengers without setting its own vehicle or asking
        // m_7341_, so m_20202_ stays null and m_8127_ cannot undo it; the game links both sides.
        vehicle.m_20348_(this);
        return true;
    }

    /** isShiftKeyDown, plain name */
    public boolean isShiftKeyDown() {
        return m_6144_();
    }
    /** isAlive, plain name */
    public boolean isAlive() {
        return m_6084_();
    }
    /** addTag, plain name */
    public boolean addTag(String tag) {
        return m_20049_(tag);
    }
    /** getTags, plain name */
    public java.util.Set<String> getTags() {
        return m_19880_();
    }
    /** getType, plain name */
    public EntityType<?> getType() {
        return m_6095_();
    }
    /** isRemoved, plain name */
    public boolean isRemoved() {
        return m_213877_();
    }
    /** getYRot, plain name */
    public float getYRot() {
        return m_146908_();
    }
    /** getBbWidth, plain name */
    public float getBbWidth() {
        return m_20205_();
    }
    /** getBbHeight, plain name */
    public float getBbHeight() {
        return m_20206_();
    }
    /** getDisplayName, plain name */
    public net.minecraft.network.chat.Component getDisplayName() {
        return m_5446_();
    }
    /** getEntityData, plain name */
    public SynchedEntityData getEntityData() {
        return m_20088_();
    }
    /** distanceTo, plain name */
    public float distanceTo(Entity other) {
        return m_20270_(other);
    }
    /** setDeltaMovement(x, y, z), plain name */
    public void setDeltaMovement(double x, double y, double z) {
        m_20334_(x, y, z);
    }
    /** hurtMarked, plain name */
    public boolean hurtMarked;
    /** xOld */
    public double f_19790_;
    /** yOld */
    public double f_19791_;
    /** zOld */
    public double f_19792_;
    /** getRemovalReason: DISCARDED once the entity was removed, else null */
    public Entity.RemovalReason m_146911_() {
        // Reports DISCARDED for any removal, even m_142687_ with KILLED, because no reason is
        // stored; the game returns the reason actually given.
        return m_213877_() ? Entity.RemovalReason.DISCARDED : null;
    }
    /** ejectPassengers */
    public void m_20153_() {
        for (Entity passenger : m_20197_()) passenger.m_8127_();
    }
    /** getBlockX */
    public int m_146903_() {
        return m_20183_().m_123341_();
    }
    /** getBlockZ */
    public int m_146907_() {
        return m_20183_().m_123343_();
    }
    /** saveWithoutId */
    public net.minecraft.nbt.CompoundTag m_20240_(net.minecraft.nbt.CompoundTag tag) {
        // Writes only what m_7380_ adds, while the game also saves position, motion, rotation,
        // UUID, tags and more.
        m_7380_(tag);
        return tag;
    }
    /** load */
    public void m_20258_(net.minecraft.nbt.CompoundTag tag) {
        // Reads only through m_7378_, with none of the base fields the game restores first.
        m_7378_(tag);
    }
    /** getSoundSource */
    public net.minecraft.sounds.SoundSource m_5720_() {
        return getSoundSource();
    }
    /** setCustomName */
    public void m_6593_(net.minecraft.network.chat.Component name) {
    }
    /** setCustomNameVisible */
    public void m_20340_(boolean visible) {
    }
    /** Forge: revives the capabilities of a removed entity */
    public void reviveCaps() {
    }
    /** Forge: invalidates the capabilities */
    public void invalidateCaps() {
    }
    /** getPercentFrozen */
    public float m_146889_() {
        int required = m_146891_();
        return (float) Math.min(m_146888_(), required) / (float) required;
    }

    /** Items this entity spawned at its location (state the stand-in holds). */
    public final java.util.List<net.minecraft.world.item.ItemStack> spawnedAtLocation = new java.util.ArrayList<>();

    /** spawnAtLocation(item) */
    public net.minecraft.world.entity.item.ItemEntity m_19998_(net.minecraft.world.level.ItemLike item) {
        // Records the item in spawnedAtLocation and returns null, where the game adds an item
        // entity to the level and returns it.
        spawnedAtLocation.add(new net.minecraft.world.item.ItemStack(item));
        return null;
    }
    /** removeTag */
    public boolean m_20137_(String tag) {
        return tags.remove(tag);
    }
}
