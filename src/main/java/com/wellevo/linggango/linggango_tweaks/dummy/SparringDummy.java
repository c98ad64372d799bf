/*
 * Drives the dummy from m_8119_ on the server. Each tick it pins the dummy to its anchor and yaw;
 * then, unless the speed is off, it waits out any windup that HeavyAttackBridge reports, then the
 * rest ticks, then strikes the chosen player through m_7327_. Speed, windup length and a swing
 * counter are synced data, and each counter increase makes clients run SparringDummyClient.swing
 * through m_7350_. The static striking flag brackets the damage call so that SparringDummyEvents
 * can cancel the knockback.
 */
package com.wellevo.linggango.linggango_tweaks.dummy;

import com.wellevo.linggango.linggango_tweaks.client.dummy.SparringDummyClient;
import com.wellevo.linggango.linggango_tweaks.parry.HeavyAttackBridge;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoItems;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import org.jspecify.annotations.Nullable;

/**
 * A stationary training target that strikes the nearest player standing in front of it within
 * reach, going through the heavy-attack windup. Sneak-use picks it up again; regular use cycles
 * the swing speed: off, slow, medium, fast, or very fast. Hits on it play the hurt effect without
 * taking damage.
 */
public class SparringDummy extends Mob {
    /** Damage type of the dummy's strikes. */
    public static final ResourceKey<DamageType> DAMAGE = ResourceKey.m_135785_(Registries.f_268580_,
            ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "sparring_dummy"));

    /** Lang keys linggango_tweaks.sparring_dummy.speed.*. */
    public static final String[] SPEEDS = {"off", "slow", "medium", "fast", "very_fast"};

    private static final int OFF = 0;
    private static final int MEDIUM = 2;
    /** Idle ticks between strikes, per speed, on top of the windup. */
    private static final int[] REST_TICKS = {0, 60, 30, 12, 0};
    /** Strike reach in blocks. */
    private static final double REACH = 3.0;
    /** Cosine of the widest angle off the locked facing a target may stand at, about 32 degrees. */
    private static final double FRONT = 0.85;
    private static final String UNCROWDED = "hit_indicator.uncrowded";

    private static final EntityDataAccessor<Byte> SPEED =
            SynchedEntityData.m_135353_(SparringDummy.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Integer> SWING_TICKS =
            SynchedEntityData.m_135353_(SparringDummy.class, EntityDataSerializers.f_135028_);
    /**
     * This is a counter rather than a flag, so two consecutive strikes with the same windup still
     * count as a change that reaches clients.
     */
    private static final EntityDataAccessor<Integer> SWING =
            SynchedEntityData.m_135353_(SparringDummy.class, EntityDataSerializers.f_135028_);

    /** Set only while a dummy's own strike is dealing its damage. */
    private static boolean striking;

    /**
     * Server-only idle countdown before the next target search; it is not saved, so it is 0 after
     * loading.
     */
    private int rest;
    /**
     * True while the last strike's windup is running; the tick on which it turns false starts the
     * rest period.
     */
    private boolean windingUp;
    /**
     * Position and yaw are taken on the first server tick and are not saved, so a reloaded dummy
     * anchors wherever it stands at that time.
     */
    private @Nullable Vec3 anchor;
    private float lockedYaw;

    /** Client-side state, filled by the client-only code. */
    public @Nullable Object clientState;

    public SparringDummy(EntityType<? extends SparringDummy> type, Level level) {
        super(type, level);
        m_21530_();
        m_20049_(UNCROWDED);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22281_, 1.0)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22279_, 0.0);
    }

    public static String speedKey(int speed) {
        return "linggango_tweaks.sparring_dummy.speed." + SPEEDS[Mth.m_14045_(speed, OFF, SPEEDS.length - 1)];
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // New dummies start at medium speed.
        f_19804_.m_135372_(SPEED, (byte) MEDIUM);
        f_19804_.m_135372_(SWING_TICKS, 0);
        f_19804_.m_135372_(SWING, 0);
    }

    public int speed() {
        return Mth.m_14045_(f_19804_.m_135370_(SPEED), OFF, SPEEDS.length - 1);
    }

    private void setSpeed(int speed) {
        f_19804_.m_135381_(SPEED, (byte) Mth.m_14045_(speed, OFF, SPEEDS.length - 1));
    }

    public int swingTicks() {
        return f_19804_.m_135370_(SWING_TICKS);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // The check runs only on the client and only for a positive counter, so the initial 0
        // never plays a swing.
        if (SWING.equals(key) && m_9236_().f_46443_ && f_19804_.m_135370_(SWING) > 0) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> SparringDummyClient.swing(this));
        }
    }

    @Override
    public void m_8119_() {
        if (m_9236_().f_46443_) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> SparringDummyClient.tick(this));
        }
        super.m_8119_();
        // Everything below this point runs only on the server.
        if (m_9236_().f_46443_) return;
        holdPlace();
        // Turning the dummy off clears the rest, so switching it back on looks for a target right
        // away.
        if (speed() == OFF) {
            rest = 0;
            return;
        }
        // While HeavyAttackBridge reports windup left for this dummy, the tick only marks
        // windingUp and waits.
        if (HeavyAttackBridge.windupLeft(this) > 0) {
            windingUp = true;
            return;
        }
        // On the first tick after a windup ends, the rest for the current speed begins, for
        // example 30 ticks at medium and 0 at very fast.
        if (windingUp) {
            windingUp = false;
            rest = REST_TICKS[speed()];
        }
        if (rest > 0) {
            rest--;
            return;
        }
        Player target = target();
        if (target == null) return;
        m_7327_(target);
        int windup = HeavyAttackBridge.windupLeft(this);
        windingUp = windup > 0;
        // a strike without windup still waits at least 8 ticks
        if (!windingUp) rest = Math.max(REST_TICKS[speed()], 8);
        // Tells clients the windup length, which is 0 for a strike without windup.
        f_19804_.m_135381_(SWING_TICKS, windup);
        f_19804_.m_135381_(SWING, f_19804_.m_135370_(SWING) + 1);
    }

    /** Nearest eligible player within reach in front of the dummy, or null. */
    private @Nullable Player target() {
        // Facing comes from lockedYaw rather than the current rotation, so the strike cone never
        // moves.
        Vec3 facing = Vec3.m_82498_(0.0F, lockedYaw);
        Player best = null;
        // Distances are measured against REACH squared (9), and each accepted player lowers the
        // bound, so the nearest player wins.
        double bestDistance = REACH * REACH;
        for (Player player : m_9236_().m_6907_()) {
            if (player.m_5833_()) continue;
            if (player.m_150110_().f_35934_) continue;
            if (!player.m_6084_()) continue;
            // Players more than 2.5 blocks above or below the dummy are skipped.
            if (Math.abs(player.m_20186_() - m_20186_()) > 2.5) continue;
            Vec3 to = new Vec3(player.m_20185_() - m_20185_(), 0.0, player.m_20189_() - m_20189_());
            double distance = to.m_82556_();
            if (distance > bestDistance) continue;
            // Players closer than 0.01 skip the cone test, which would otherwise normalize a
            // near-zero vector.
            if (distance > 1.0E-2 && facing.m_82526_(to.m_82541_()) < FRONT) continue;
            // Because the test is strictly greater-than, a player at exactly the same distance
            // replaces the earlier one.
            best = player;
            bestDistance = distance;
        }
        return best;
    }

    /** Keeps the dummy at its first position and facing; only falling is allowed. */
    private void holdPlace() {
        if (anchor == null) {
            anchor = m_20182_();
            lockedYaw = m_146908_();
        }
        m_146922_(lockedYaw);
        m_146926_(0.0F);
        f_20883_ = lockedYaw;
        f_20885_ = lockedYaw;
        // Horizontal drift beyond 0.01 snaps back to the anchor while keeping the current height.
        if (Math.abs(m_20185_() - anchor.f_82479_) > 1.0E-2 || Math.abs(m_20189_() - anchor.f_82481_) > 1.0E-2) {
            m_7678_(anchor.f_82479_, m_20186_(), anchor.f_82481_, m_146908_(), m_146909_());
        }
        // Clears horizontal velocity and any upward velocity but keeps downward motion, so the
        // dummy can still fall.
        m_20334_(0.0, Math.min(0.0, m_20184_().f_82480_), 0.0);
    }

    public boolean m_7327_(Entity target) {
        DamageSource source = new DummyDamageSource(
                m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DAMAGE), this);
        // clear the target's invulnerability ticks so every strike lands
        target.f_19802_ = 0;
        // finally clears the flag even if the damage call throws, so the knockback of later
        // unrelated hits is never cancelled.
        striking = true;
        boolean hit;
        try {
            hit = target.m_6469_(source, 1.0F);
        } finally {
            striking = false;
        }
        // m_21335_ and the hit sound run only when the damage call reports success.
        if (hit) {
            m_21335_(target);
            m_5496_(SoundEvents.f_12318_, 0.8F, 0.8F + f_19796_.m_188501_() * 0.3F);
        }
        return hit;
    }

    /** True while a dummy's strike is dealing its damage. */
    public static boolean striking() {
        return striking;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // On the client, or once m_213877_ is true, the dummy ignores every hit.
        if (m_9236_().f_46443_ || m_213877_()) return false;
        // A source with the f_268738_ tag removes the dummy; every other source returns true
        // without changing its health.
        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            m_146870_();
            return true;
        }
        // show the hurt effect without taking damage
        m_9236_().m_269196_(this, source);
        m_5496_(SoundEvents.f_11683_, 0.8F, 0.9F + f_19796_.m_188501_() * 0.2F);
        return true;
    }

    /** Killing the dummy just removes it. */
    public void m_6074_() {
        m_146870_();
    }

    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // The off-hand call is passed on so that one click is handled only once.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (!m_9236_().f_46443_) {
            if (player.m_6144_()) {
                ItemStack stack = new ItemStack(LinggangoItems.SPARRING_DUMMY.get());
                // When m_36356_ returns false, the stack goes to m_19983_ instead.
                if (!player.m_36356_(stack)) {
                    m_19983_(stack);
                }
                m_5496_(SoundEvents.f_11681_, 1.0F, 1.0F);
                m_146870_();
            } else {
                // Cycles through off, slow, medium, fast, very fast and back to off.
                setSpeed((speed() + 1) % SPEEDS.length);
                // Can only shorten a running rest; for example, switching from slow with 50 ticks
                // left to medium leaves 30, and a rest of 5 stays 5.
                rest = Math.min(rest, Math.max(REST_TICKS[speed()], 8));
                // The pitch rises with speed, from 0.8 at off to 1.6 at very fast.
                m_5496_(SoundEvents.f_11684_, 0.8F, 0.8F + speed() * 0.2F);
                player.m_5661_(Component.m_237110_("linggango_tweaks.sparring_dummy.set",
                        Component.m_237115_(speedKey(speed()))), true);
            }
        }
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }

    @Override
    public ItemStack m_142340_() {
        return new ItemStack(LinggangoItems.SPARRING_DUMMY.get());
    }

    public boolean m_6094_() {
        return false;
    }

    public void m_7334_(Entity entity) {}

    protected void m_7324_(Entity entity) {}

    public boolean m_6063_() {
        return false;
    }

    public boolean m_6573_(Player player) {
        return false;
    }

    /** Never despawns. */
    public boolean m_6785_(double distance) {
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Speed is the only field this class saves; rest, windup and anchor start fresh after
        // loading.
        tag.m_128344_("Speed", (byte) speed());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing key keeps the MEDIUM default, and stored values pass through setSpeed's
        // bounds.
        if (tag.m_128441_("Speed")) setSpeed(tag.m_128445_("Speed"));
    }
}
