/*
 * Turns a chosen art into a per-tick state machine and runs its hits, movement and visuals on the
 * server. start builds one Run subclass for each Art. Each call to step advances a shared tick
 * counter, and the subclass acts on exact tick values. Run supplies the shared tools: foe searches
 * (foes, around, cone), damage (hit), and messages through WeaponArts channels (1 for clips, 2 for
 * owner motion, 4 for shake, 5 for effects). The two throwing arts hand their projectile to
 * Flight, and static helpers apply foe tests, stun, shove and launch.
 */
package com.wellevo.linggango.linggango_tweaks.arts;

import com.wellevo.linggango.linggango_tweaks.combat.CombatFx;
import com.wellevo.linggango.linggango_tweaks.combat.Exposed;
import com.wellevo.linggango.linggango_tweaks.combat.affinity.DamageKind;
import com.wellevo.linggango.linggango_tweaks.combat.status.StatusEffects;
import com.wellevo.linggango.linggango_tweaks.parry.HeavyAttackBridge;
import com.wellevo.linggango.linggango_tweaks.roll.RollServerHandler;
import com.wellevo.linggango.linggango_tweaks.roll.RollTuning;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/** Server implementations of the arts: one {@link Run} per art, stepped once per tick. */
final class ArtMoves {
    /**
     * Returned by Run.power() from rank 2 upward and multiplied into every hit(); FaultLine and
     * Pounce override power() to 1.0 so their drop bonus replaces it.
     */
    private static final double RANK_TWO_DAMAGE = 1.25;
    /**
     * Fraction of the full cooldown kept after a miss; for example, a cooldownTicks of 200 leaves
     * (int) (200 * 0.35) = 70 ticks.
     */
    private static final double WHIFF_COOLDOWN = 0.35;

    private ArtMoves() {
    }

    /**
     * The switch expression has no default, so adding an Art constant without a case here stops
     * compilation. CHARGE and SHIELD share Rush, with arguments for hit clip, damage multiplier,
     * stun ticks, knockback and pass-through. CHARGE stuns for 0 ticks, which stun() ignores, and
     * passes through foes from rank 3. SHIELD stuns for 20 ticks and always stops at its first
     * contact.
     */
    static Run start(Art art, ServerPlayer p, int rank, @Nullable DamageKind kind) {
        return switch (art) {
            case CLEAVE -> new Cleave(p, rank, kind);
            case DEVASTATING_CUT -> new DevastatingCut(p, rank, kind);
            case SMITE -> new Smite(p, rank, kind);
            case SKULLCRUSHER -> new Skullcrusher(p, rank, kind);
            case IMPALE -> new Impale(p, rank, kind);
            case SPEAR_THROW -> new SpearThrow(p, rank, kind);
            case CHARGE -> new Rush(p, Art.CHARGE, rank, kind, 7, 2.2, 0, 1.2, rank >= 3);
            case SUNDER -> new Sunder(p, rank, kind);
            case DAGGER_TOSS -> new DaggerToss(p, rank, kind);
            case FAULT_LINE -> new FaultLine(p, rank, kind);
            case POUNCE -> new Pounce(p, rank, kind);
            case REAPING_HOOK -> new ReapingHook(p, rank, kind);
            case SKYWARD_STRIKE -> new SkywardStrike(p, rank, kind);
            case SHIELD -> new Rush(p, Art.SHIELD, rank, kind, 0, 1.5, 20, 1.5, false);
        };
    }

    /** Counter: stun and shove every foe near the attacker. */
    static void counter(ServerPlayer p, LivingEntity attacker, int rank) {
        ServerLevel level = (ServerLevel) p.m_9236_();
        // Sends code 12 on channel 1, the same channel clip() uses to swap the replicated weapon
        // clip.
        WeaponArts.all(p, 1, 12, null, 0.0F, 0.0F, 0.0F, 0.0F);
        int stun = rank >= 3 ? 30 : 15;
        // The search box is the attacker's box grown by 2 on each side, so foes clustered around
        // the attacker are caught even when they are far from the player.
        for (LivingEntity e : level.m_6443_(LivingEntity.class, attacker.m_20191_().m_82400_(2.0),
                e2 -> foe(p, e2))) {
            Vec3 away = e.m_20182_().m_82546_(p.m_20182_()).m_82542_(1, 0, 1);
            // A foe standing almost on the player horizontally gives a near-zero vector that
            // cannot be normalised usefully, so the push falls back to the player's facing.
            away = away.m_82556_() < 1.0E-4 ? flat(p.m_146908_()) : away.m_82541_();
            stun(e, stun, p);
            // The horizontal push is 0.9 with a 0.25 lift, before shove() scales it by the
            // target's resistance.
            shove(e, away.m_82490_(0.9).m_82520_(0, 0.25, 0));
            level.m_8767_(ParticleTypes.f_123796_, e.m_20185_(), e.m_20186_() + e.m_20206_() * 0.5, e.m_20189_(),
                    6, 0.2, 0.2, 0.2, 0.05);
        }
        level.m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(), SoundEvents.f_12314_, SoundSource.PLAYERS, 1.0F,
                0.9F);
        level.m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(), SoundEvents.f_12346_, SoundSource.PLAYERS,
                0.8F, 0.7F);
        // The burst sits 0.9 blocks ahead and 1 block up. Effect type 9 gets the same size
        // arguments as the Shield rush's landing burst in Rush.finish.
        Vec3 front = p.m_20182_().m_82549_(flat(p.m_146908_()).m_82490_(0.9));
        WeaponArts.all(p, 5, 9, null, (float) front.f_82479_, (float) front.f_82480_ + 1.0F, (float) front.f_82481_,
                p.m_146908_(), 2.4F, 2.2F, 12F);
    }

    /** Base for a server-run art, stepped once per tick. */
    abstract static class Run {
        final ServerPlayer p;
        final Art art;
        final int rank;
        @Nullable final DamageKind kind;
        final Vec3 dir;
        /**
         * Starts at -1 because step() increments before tick(), so the first tick() sees 0 and the
         * subclasses can key events to exact values such as t == 5.
         */
        int t = -1;
        /**
         * Records whether the current clip is a held one, so end() knows it must be cleared. The
         * constructor sets it from art.startClip and every clip() call updates it.
         */
        boolean held;
        /**
         * Set only by release(). The hold arts read it during their windup, and Rush,
         * Skullcrusher, SpearThrow and Impale cancel on it.
         */
        boolean released;

        Run(ServerPlayer p, Art art, int rank, @Nullable DamageKind kind) {
            this.p = p;
            this.art = art;
            this.rank = rank;
            this.kind = kind;
            // The facing is captured once at construction. Moves built on dir keep the starting
            // direction even if the player turns, while a few calls re-read the live yaw instead.
            this.dir = flat(p.m_146908_());
            held = ArtClips.held(art.startClip);
        }

        /** Advance one tick. Returns false once the run is finished. */
        final boolean step() {
            t++;
            return tick();
        }

        abstract boolean tick();

        /** The player let go of the ability key for a hold-type art. */
        void release() {
            released = true;
        }

        /** Clears a held clip when the run ends. */
        void end() {
            // Sends the clearing code only when the last clip sent was a held one; one-shot clips
            // are left to finish on their own.
            if (held) {
                clip(-2, 0, 0);
            }
        }

        /** Whether the player has hyper armour this tick. */
        boolean hyperArmour() {
            return false;
        }

        /** At rank 2 every art hits 25% harder. */
        double power() {
            return rank >= 2 ? RANK_TWO_DAMAGE : 1.0;
        }

        /**
         * Returns every foe() whose entity sits in the box, with no shape, angle or sight test;
         * callers narrow it themselves.
         */
        List<LivingEntity> foes(AABB box) {
            return level().m_6443_(LivingEntity.class, box, e -> ArtMoves.foe(p, e));
        }

        /** Nearest hostile inside a forward arc. */
        @Nullable
        LivingEntity nearest(double range, double halfAngle) {
            // cone() already sorts nearest first, so the first entity that passes hostile() is the
            // nearest hostile one. Foes that are neither enemies, players nor mobs targeting the
            // player are passed over.
            for (LivingEntity e : cone(range, halfAngle)) {
                if (ArtMoves.hostile(p, e)) {
                    return e;
                }
            }
            return null;
        }

        /** Walk a floor column straight down: the y a step could stand on. */
        double groundY(Vec3 at, double fallback) {
            BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
            int x = Mth.m_14107_(at.f_82479_);
            int z = Mth.m_14107_(at.f_82481_);
            // Scanning starts 1.5 above the point and covers six cells (top down to top - 5). For
            // y = 64.0 that is cells 65 down to 60, so a step up onto a one-block rise is still
            // found.
            int top = Mth.m_14107_(at.f_82480_ + 1.5);
            for (int y = top; y >= top - 5; y--) {
                cursor.m_122178_(x, y, z);
                // A cell counts when it has a collision shape and the cell above has none, so the
                // answer is the top face of that block.
                if (!level().m_8055_(cursor).m_60812_(level(), cursor).m_83281_()) {
                    BlockPos above = cursor.m_7494_();
                    if (level().m_8055_(above).m_60812_(level(), above).m_83281_()) {
                        return y + 1.0;
                    }
                }
            }
            // Reached when none of the six cells qualifies; callers pick a fallback that suits
            // them.
            return fallback;
        }

        /** Abort the animation and clear the cooldown. */
        boolean cancel() {
            // Returns false so the common windup form return !released || cancel() ends the run on
            // release and refunds the whole cooldown.
            clip(-2, 0, 0);
            WeaponArts.setCooldown(p, 0);
            return false;
        }

        /** A missed art keeps only part of its cooldown. */
        void whiff() {
            // Overwrites the cooldown already in place rather than subtracting from it.
            WeaponArts.setCooldown(p, (int) (art.cooldownTicks * WHIFF_COOLDOWN));
        }

        ServerLevel level() {
            return (ServerLevel) p.m_9236_();
        }

        /** The attack range of the held weapon, plus any reach bonus. */
        double reach() {
            double range = Art.attackRange(p.m_21205_());
            double bonus = p.getEntityReach() - 3.0;
            // For example, a weapon range of 3 with a reach of 4.5 gives 3 + 1.5 = 4.5. A weapon
            // with no range (0 or less) uses the plain reach, and the result never drops below
            // 2.5.
            return Math.max(2.5, range > 0 ? range + bonus : p.getEntityReach());
        }

        /** Player-attack damage scaled by attack damage, invulnerability cleared first, tinted burst on a landed hit. */
        boolean hit(LivingEntity e, double mult) {
            if (!e.m_6084_()) {
                return false;
            }
            // For example, an attack damage of 7 with mult 1.8 at rank 2 gives 7 * 1.8 * 1.25 =
            // 15.75. An attack value under 1 still deals at least mult * power().
            double damage = Math.max(1.0, p.m_21133_(Attributes.f_22281_)) * mult * power();
            // Without this reset, a second hit on the same target within its invulnerable window,
            // such as the rank 3 second cut or a crack after a slam, would not land.
            e.f_19802_ = 0;
            boolean landed = e.m_6469_(p.m_269291_().m_269075_(p), (float) damage);
            if (landed) {
                // Burst size grows with the target's height; a 2-tall target gets 0.9 + 0.3 = 1.2.
                burst(ArtMoves.center(e), 0.9F + e.m_20206_() * 0.15F, 6);
            }
            return landed;
        }

        /** Foes within a cylinder around a point. */
        List<LivingEntity> around(Vec3 at, double radius) {
            List<LivingEntity> out = new ArrayList<>();
            for (LivingEntity e : level().m_6443_(LivingEntity.class,
                    new AABB(at, at).m_82400_(radius + 2.0), e2 -> foe(p, e2))) {
                double dx = e.m_20185_() - at.f_82479_;
                double dz = e.m_20189_() - at.f_82481_;
                // Subtracting half the width lets a large foe count once its edge is inside the
                // radius. The vertical band accepts anyone whose feet are below at.y + 2.5 and
                // whose top is above at.y - 1.5.
                double flat = Math.sqrt(dx * dx + dz * dz) - e.m_20205_() * 0.5;
                if (flat > radius || e.m_20186_() >= at.f_82480_ + 2.5
                        || e.m_20186_() + e.m_20206_() <= at.f_82480_ - 1.5) {
                    continue;
                }
                out.add(e);
            }
            return out;
        }

        /** Foes in a frontal cone, nearest first. */
        List<LivingEntity> cone(double range, double halfAngle) {
            Vec3 origin = p.m_20182_().m_82520_(0, p.m_20206_() * 0.5, 0);
            Vec3 look = flat(p.m_146908_());
            // For a half-angle of 75 degrees this is about 0.259, which allows a 150 degree arc in
            // front.
            double minCos = Math.cos(Math.toRadians(halfAngle));
            List<LivingEntity> out = new ArrayList<>();
            for (LivingEntity e : level().m_6443_(LivingEntity.class,
                    new AABB(origin, origin).m_82400_(range + 2.0), e2 -> foe(p, e2))) {
                Vec3 to = center(e).m_82546_(origin);
                double flat = Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_);
                // Rejects foes beyond range at their near edge. The vertical allowance is 60% of
                // the range plus the foe's height, so tall targets above or below still count.
                if (flat - e.m_20205_() * 0.5 > range
                        || Math.abs(to.f_82480_) > range * 0.6 + e.m_20206_()) {
                    continue;
                }
                // Within 0.8 blocks horizontally the direction is too unreliable to test, so foes
                // pressed against the player are always in the cone.
                if (flat > 0.8 && (to.f_82479_ * look.f_82479_ + to.f_82481_ * look.f_82481_) / flat < minCos) {
                    continue;
                }
                // A block between the mid-body origin and the foe's center excludes it, so hits do
                // not pass through walls.
                if (!sees(origin, e)) {
                    continue;
                }
                out.add(e);
            }
            // Sorted by squared distance to the origin; nearest() and the rank-below-3 Impale rely
            // on index 0 being the closest.
            out.sort(Comparator.comparingDouble(e -> e.m_20238_(origin)));
            return out;
        }

        boolean sees(Vec3 from, Entity e) {
            // Only block colliders stop the ray and fluids are ignored; the player is passed as
            // the ray's entity.
            return level().m_45547_(new ClipContext(from, center(e),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p)).m_6662_() == HitResult.Type.MISS;
        }

        /** Clipped point ahead along the facing, at foot height. */
        Vec3 ahead(double distance) {
            Vec3 feet = p.m_20182_();
            Vec3 to = feet.m_82549_(dir.m_82490_(distance));
            // The ray runs half a block above the feet so that a floor seam does not stop it. When
            // it hits a block, the hit point is lowered back to foot height, so the point stops at
            // the wall.
            HitResult block = level().m_45547_(new ClipContext(feet.m_82520_(0, 0.5, 0), to.m_82520_(0, 0.5, 0),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
            return block.m_6662_() == HitResult.Type.MISS ? to : block.m_82450_().m_82492_(0, 0.5, 0);
        }

        /** Swap the replicated weapon clip. */
        void clip(int code, int startTick, int stopAfter) {
            // held is updated before the message goes out, so a later end() acts on this clip and
            // not on the start clip.
            held = ArtClips.held(code);
            WeaponArts.all(p, 1, code, kind, 0, startTick, stopAfter, 0);
        }

        /** Drive the owner's motion for some ticks. */
        void move(Vec3 v, int ticks, boolean keepY, boolean steer) {
            // Channel 2 goes to the owner only; keepY and steer travel as 1 or 0 in the trailing
            // slots.
            WeaponArts.owner(p, 2, 0, null, (float) v.f_82479_, (float) v.f_82480_, (float) v.f_82481_,
                    ticks, keepY ? 1 : 0, steer ? 1 : 0);
        }

        void halt() {
            // Sends a zero velocity with zero ticks and the keepY flag set.
            WeaponArts.owner(p, 2, 0, null, 0, 0, 0, 0, 1, 0);
        }

        void shake(int ticks, float strength) {
            WeaponArts.owner(p, 4, ticks, null, strength);
        }

        void sound(SoundEvent sound, float volume, float pitch) {
            soundAt(p.m_20182_(), sound, volume, pitch);
        }

        void soundAt(Vec3 at, SoundEvent sound, float volume, float pitch) {
            level().m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, sound, SoundSource.PLAYERS, volume, pitch);
        }

        /** Send an effect event to everyone watching. */
        void fx(int type, @Nullable DamageKind tint, float... f) {
            // Channel 5 reaches every watcher. The type number selects the effect: 0 ring, 1
            // burst, 2 thrown item, 3 slash, 5 streak, 10 vertical ring, 11 ground mark, and 6 to
            // 9 for art-specific effects.
            WeaponArts.all(p, 5, type, tint, f);
        }

        void ring(Vec3 at, float from, float to, float ticks) {
            fx(0, kind, (float) at.f_82479_, (float) at.f_82480_, (float) at.f_82481_, from, to, ticks);
        }

        void burst(Vec3 at, float size, float ticks) {
            fx(1, kind, (float) at.f_82479_, (float) at.f_82480_, (float) at.f_82481_, size, ticks);
        }

        void slash(float span, float tilt, float phase, float range, float sweep) {
            fx(3, kind, span, tilt, phase, range, sweep);
        }

        void throwItem(Vec3 from, Vec3 velocity, int ticks, int style) {
            fx(2, kind, (float) from.f_82479_, (float) from.f_82480_, (float) from.f_82481_, (float) velocity.f_82479_,
                    (float) velocity.f_82480_, (float) velocity.f_82481_, ticks, style);
        }

        void puff(ParticleOptions type, Vec3 at, int count, double spread, double speed) {
            level().m_8767_(type, at.f_82479_, at.f_82480_, at.f_82481_, count, spread, spread * 0.3, spread, speed);
        }

        void crumbs(Vec3 at, int count) {
            // The block 0.2 below the point supplies the particle texture; when the state check
            // rejects it, nothing is spawned.
            BlockPos below = BlockPos.m_274561_(at.f_82479_, at.f_82480_ - 0.2, at.f_82481_);
            BlockState state = level().m_8055_(below);
            if (state.m_60795_()) {
                return;
            }
            level().m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state),
                    at.f_82479_, at.f_82480_ + 0.1, at.f_82481_, count, 0.6, 0.1, 0.6, 0.15);
        }

        /** The slam beat: ring + turf + dust + quake (callers add their own flair). */
        void slam(Vec3 at, float radius, boolean ring) {
            // Smite and Sunder pass false because they draw their own shaped effects; Skullcrusher
            // asks for the ring.
            if (ring) {
                ring(at.m_82520_(0, 0.1, 0), 0.5F, radius, 8);
            }
            crumbs(at, 30);
            puff(ParticleTypes.f_123796_, at.m_82520_(0, 0.2, 0), 30, radius * 0.4, 0.15);
            puff(ParticleTypes.f_123762_, at.m_82520_(0, 0.2, 0), 20, radius * 0.4, 0.05);
            shake(6, 0.5F);
        }

        /** The ground keeps the mark. */
        void scar(int shape, Vec3 at, float yaw, float a, float b, int peak,
                  float delay, int hold, int debris) {
            // The tint is always null, so ground marks are never coloured by the damage kind; the
            // shape code and the numbers that follow are read by the client.
            fx(11, null, shape, (float) at.f_82479_, (float) at.f_82480_, (float) at.f_82481_,
                    yaw, a, b, peak, delay, hold, debris);
        }

        /** A line effect through the air. */
        void streak(Vec3 from, Vec3 to, float width, float ticks, boolean split) {
            fx(5, kind, (float) from.f_82479_, (float) from.f_82480_, (float) from.f_82481_,
                    (float) to.f_82479_, (float) to.f_82480_, (float) to.f_82481_, width, ticks, split ? 1 : 0);
        }

        /** A flat expanding ring that stands on its edge (normal = travel direction). */
        void vring(Vec3 at, Vec3 normal, float from, float to, float ticks) {
            fx(10, kind, (float) at.f_82479_, (float) at.f_82480_, (float) at.f_82481_,
                    (float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_, from, to, ticks);
        }

        float dirYaw() {
            return ArtMoves.yawOf(dir);
        }
    }

    /** The yaw a look direction faces. */
    static float yawOf(Vec3 v) {
        // Inverse of flat(): the direction (0, 0, 1) gives 0 degrees and (-1, 0, 0) gives 90.
        return (float) Math.toDegrees(Math.atan2(-v.f_82479_, v.f_82481_));
    }

    static boolean foe(ServerPlayer p, LivingEntity e) {
        // The player itself, armour stands and entities rejected by any of the three entity checks
        // are never foes.
        if (e == p || !e.m_6084_() || !e.m_6097_() || e instanceof ArmorStand
                || e.m_7307_(p)) {
            return false;
        }
        if (e instanceof Player other && (other.m_7500_() || other.m_5833_())) {
            return false;
        }
        // Anything whose owner UUID equals the player's is excluded. Anything without an owner, or
        // owned by someone else, stays a foe.
        return !(e instanceof OwnableEntity owned && p.m_20148_().equals(owned.m_21805_()));
    }

    /** A foe that is an enemy, a player, or a mob targeting the player. */
    static boolean hostile(ServerPlayer p, LivingEntity e) {
        // Narrower than foe(): a neutral mob is a foe that can be hit, but it counts as hostile
        // only once it targets this player.
        return foe(p, e) && (e instanceof Enemy || e instanceof Player
                || (e instanceof Mob mob && mob.m_5448_() == p));
    }

    /** Stun: STUNNED plus the heavy-attack hold, and a mob's path stopped. Bosses are immune. */
    static void stun(LivingEntity e, int ticks, ServerPlayer by) {
        // Zero ticks is a no-op, which is how the CHARGE rush opts out of stunning.
        if (ticks <= 0 || RollTuning.boss(e)) {
            return;
        }
        e.m_147207_(new MobEffectInstance(StatusEffects.STUNNED.get(), ticks, 0, false, true, true),
                by);
        // The heavy-attack hold runs for the same number of ticks as the status effect.
        HeavyAttackBridge.hold(e, ticks);
        if (e instanceof Mob mob) {
            mob.m_21573_().m_26573_();
        }
    }

    /** Shove scaled by knockback resistance; bosses and fully resistant targets are not moved. */
    static void shove(LivingEntity e, Vec3 v) {
        if (RollTuning.boss(e)) {
            return;
        }
        // For example, a knockback resistance of 0.4 moves the target at 60% of v, and a
        // resistance of 1 or more returns before any motion is applied.
        double resist = 1.0 - e.m_21133_(Attributes.f_22278_);
        if (resist <= 0) {
            return;
        }
        e.m_20256_(v.m_82490_(resist));
        e.f_19864_ = true;
    }

    /** A BetterCombat swing sound if installed, vanilla sweep otherwise. */
    static SoundEvent bc(String name) {
        // The lookup happens on every call; when the bettercombat namespace has no such sound, the
        // vanilla sweep is used.
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS
                .getValue(ResourceLocation.fromNamespaceAndPath("bettercombat", name));
        return sound == null ? SoundEvents.f_12317_ : sound;
    }

    static Vec3 flat(float yaw) {
        // A unit vector on the horizontal plane (pitch 0) for the given yaw.
        return Vec3.m_82498_(0, yaw);
    }

    static Vec3 center(Entity e) {
        return e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0);
    }

    /** Distance from a point to the segment a-b. */
    static double segmentDistance(Vec3 point, Vec3 a, Vec3 b) {
        Vec3 ab = b.m_82546_(a);
        double len = ab.m_82556_();
        // k is clamped to the range 0 to 1, so points past either end measure to that endpoint; a
        // segment shorter than the 1e-6 threshold measures to a.
        double k = len < 1.0E-6 ? 0 : Mth.m_14008_(point.m_82546_(a).m_82526_(ab) / len, 0, 1);
        return point.m_82554_(a.m_82549_(ab.m_82490_(k)));
    }

    /* Cleave: flat wide sweep mid-swing, rank 3 primes Exposed on hit. */
    static final class Cleave extends Run {
        Cleave(ServerPlayer p, int rank, @Nullable DamageKind kind) {
            super(p, Art.CLEAVE, rank, kind);
        }

        @Override
        boolean tick() {
            // Everything happens on tick 5: a 150 degree cone at reach + 0.5, with Exposed applied
            // only to rank 3 hits that actually landed.
            if (t == 5) {
                float range = (float) reach() + 0.5F;
                slash(175, 0, 0, range, 4);
                scar(2, p.m_20182_(), dirYaw(), range * 0.85F, 150, 4, 3, 8, 1);
                sound(bc("sword_slash"), 1.0F, 0.9F);
                for (LivingEntity e : cone(range, 75)) {
                    if (hit(e, 1.8) && rank >= 3) {
                        Exposed.expose(p, e, 80, 0);
                    }
                }
            }
            // The run stays alive until tick 18 so that the animation can play out.
            return t < 18;
        }
    }

    /* Devastating Cut (hyper-armoured early): a forward dash that cuts everything along its
     * line; rank 3 cuts the same line again at the sheathe. */
    static final class DevastatingCut extends Run {
        /**
         * The dash starts on tick 13 and moves 1.4 per tick for 5 ticks; foes within 1.6 of the
         * path, plus half their width, are cut.
         */
        private static final int DASH = 13, DASH_TICKS = 5;
        private static final double DASH_SPEED = 1.4;
        private static final double CUT_RADIUS = 1.6;
        /** Tick of the rank 3 second cut, and the run's length. */
        private static final int SHEATHE = 67, LENGTH = 76;

        /**
         * Makes every dash hit one-per-foe. The rank 3 second cut iterates this same set, so only
         * foes the dash reached are struck again.
         */
        private final java.util.Set<LivingEntity> struck = new java.util.HashSet<>();
        /**
         * The previous tick's position, so cutAlong sweeps the whole segment moved since then;
         * foes passed between two ticks at 1.4 blocks per tick are still hit.
         */
        private Vec3 last = Vec3.f_82478_;
        private Vec3 dashFrom = Vec3.f_82478_, dashTo = Vec3.f_82478_;

        DevastatingCut(ServerPlayer p, int rank, @Nullable DamageKind kind) {
            super(p, Art.DEVASTATING_CUT, rank, kind);
        }

        @Override
        boolean hyperArmour() {
            // Covers the windup and the whole dash (ticks 13 to 19).
            return t <= 18;
        }

        @Override
        boolean tick() {
            // The fall distance is cleared every tick for the length of the art.
            p.f_19789_ = 0;

            if (t == DASH) {
                last = p.m_20182_();
                dashFrom = last;
                move(dir.m_82490_(DASH_SPEED), DASH_TICKS, true, false);
                sound(bc("katana_slash"), 1.0F, 0.9F);
                sound(SoundEvents.f_12317_, 0.8F, 1.3F);
            }
            if (t == DASH + 1) {
                slash(175, 0, 0, (float) reach() + 0.5F, 3);
            }
            // Ticks 14 to 19: one segment per tick, with a final one after the motion stops.
            if (t > DASH && t <= DASH + DASH_TICKS + 1) {
                Vec3 now = p.m_20182_();
                cutAlong(last, now);
                last = now;
            }
            // Tick 20 fixes the line's end; the streak and the second cut both reuse dashFrom and
            // dashTo.
            if (t == DASH + DASH_TICKS + 2) {
                dashTo = p.m_20182_();
                Vec3 lift = new Vec3(0, p.m_20206_() * 0.55, 0);
                streak(dashFrom.m_82549_(lift), dashTo.m_82549_(lift), 0.1F, 45, false);
                float yaw = ArtMoves.yawOf(dashTo.m_82546_(dashFrom));
                scar(1, dashFrom, yaw, (float) dashFrom.m_82554_(dashTo), 1.0F, 3, 0, 40, 0);
            }
            if (rank >= 3 && t == SHEATHE) {
                secondCut();
            }
            return t < LENGTH;
        }

        private void cutAlong(Vec3 from, Vec3 to) {
            Vec3 a = from.m_82520_(0, p.m_20206_() * 0.5, 0);
            Vec3 b = to.m_82520_(0, p.m_20206_() * 0.5, 0);
            // The query box is the segment's box grown by 2.6; the exact segmentDistance test
            // follows.
            for (LivingEntity e : foes(new AABB(a, b).m_82400_(CUT_RADIUS + 1.0))) {
                if (struck.contains(e) || segmentDistance(center(e), a, b) > CUT_RADIUS + e.m_20205_() * 0.5) {
                    continue;
                }
                struck.add(e);
                if (hit(e, 2.6)) {
                    puff(ParticleTypes.f_123766_, center(e), 1, 0, 0);
                }
            }
        }

        /* Rank 3: a second cut along the dash line hits everything struck again. */
        private void secondCut() {
            sound(SoundEvents.f_11677_, 1.0F, 1.6F);
            Vec3 lift = new Vec3(0, p.m_20206_() * 0.55, 0);
            streak(dashFrom.m_82549_(lift), dashTo.m_82549_(lift), 0.3F, 18, true);
            float yaw = ArtMoves.yawOf(dashTo.m_82546_(dashFrom));
            scar(1, dashFrom, yaw, (float) dashFrom.m_82554_(dashTo), 1.0F, 7, 0.4F, 24, 1);
            for (LivingEntity e : struck) {
                // The second cut skips any target the first check rejects, targets in another
                // level, and targets more than 24 blocks away (576 squared).
                if (!e.m_6084_() || e.m_9236_() != p.m_9236_() || e.m_20280_(p) > 24 * 24) {
                    continue;
                }
                if (hit(e, 1.2)) {
                    soundAt(e.m_20182_(), SoundEvents.f_12313_, 0.8F, 1.2F);
                }
            }
        }
    }

    /* Smite: a holy ground slam ahead; undead take more, and rank 3 sets them alight. */
    static final class Smite extends Run {
        Smite(ServerPlayer p, int rank, @Nullable DamageKind kind) {
            super(p, Art.SMITE, rank, kind);
        }

        @Override
        boolean tick() {
            // The slam clip starts on tick 22, two ticks before contact on tick 24; the run ends
            // at 34.
            if (t == 22) {
                clip(5, 0, 0);
            }
            if (t == 24) {
                Vec3 at = ahead(1);
                slam(at, 3.0F, false);
                fx(6, DamageKind.HOLY, (float) at.f_82479_, (float) at.f_82480_, (float) at.f_82481_,
                        3.2F, 6, 34);
                fx(7, DamageKind.HOLY, (float) at.f_82479_, (float) at.f_82480_, (float) at.f_82481_,
                        0.9F, 7, 16);
                scar(4, at, dirYaw(), 3.0F, 4.0F, 7, 0.8F, 26, 1);
                puff(ParticleTypes.f_123810_, at.m_82520_(0, 0.3, 0), 24, 1.2, 0.12D);
                soundAt(at, bc("mace_slam"), 1.0F, 0.9F);
                soundAt(at, SoundEvents.f_11699_, 0.7F, 1.4F);
                for (LivingEntity e : around(at, 3.0)) {
                    boolean undead = e.m_6336_() == MobType.f_21641_;
                    // Undead take 3 times the damage instead of 2. Fire for 5 is set only when the
                    // hit landed and the rank is 3, because && stops at the first false.
                    if (hit(e, undead ? 3.0 : 2.0) && undead && rank >= 3) {
                        e.m_20254_(5);
                    }
                }
            }
            return t < 34;
        }
    }

    /* Skullcrusher (hyper-armoured through the windup): a held windup (releasing early cancels),
     * then a crater slam ahead; rank 3 stuns what it hits. */
    static final class Skullcrusher extends Run {
        /**
         * A hold windup up to tick 37, the slam clip at 37, contact on tick 41, and the end at 53.
         */
        private static final int WINDUP = 37, CONTACT = 41;

        Skullcrusher(ServerPlayer p, int rank, @Nullable DamageKind kind) {
            super(p, Art.SKULLCRUSHER, rank, kind);
        }

        @Override
        boolean hyperArmour() {
            return t <= WINDUP;
        }

        @Override
        boolean tick() {
            if (t < WINDUP) {
                // Every 9 ticks the charging mark grows: on tick 9 its size is 0.86 with peak 1,
                // and on tick 36 it is 1.94 with peak 4.
                if (t > 0 && t % 9 == 0) {
                    scar(0, p.m_20182_(), 0, 0.5F + t / 25.0F, 0, 1 + t / 12, 0, 10, 0);
                }
                return !released || cancel();
            }
            if (t == WINDUP) {
                clip(3, 0, 0);
            }
            if (t == CONTACT) {
                // The crater sits at most 3 blocks ahead, even with long reach, and is clipped by
                // walls.
                Vec3 at = ahead(Math.min(reach(), 3.0));
                slam(at, 3.5F, true);
                scar(0, at, 0, 3.5F, 0, 9, 1, 34, 2);
                soundAt(at, SoundEvents.f_11913_, 0.6F, 1.2F);
                soundAt(at, bc("hammer_slam"), 1.0F, 0.8F);
                for (LivingEntity e : around(at, 3.5)) {
                    if (hit(e, 3.0) && rank >= 3) {
                        ArtMoves.stun(e, 20, p);
                    }
                }
            }
            return t < CONTACT + 12;
        }
    }

    /* Impale: hold to ready a stab; the nearest hostile in a narrow cone is run through and
     * pinned by a heavy slow. Releasing or running out of time cancels. Rank 3 stabs every
     * hostile in the cone.
     */
    static final class Impale extends Run {
        /**
         * Targeting starts on tick 4 and gives up on tick 80. struck stays at -1 until the stab,
         * then holds the tick it happened.
         */
        private static final int READY = 4, LIMIT = 80;
        private int struck = -1;

        Impale(ServerPlayer p, int rank, @Nullable DamageKind kind) {
            super(p, Art.IMPALE, rank, kind);
        }

        @Override
        boolean tick() {
            // Once the stab lands, the run only plays a 12-tick recovery, and release is ignored.
            if (struck >= 0) {
                return t < struck + 12;
            }
            // Checked before the search, so releasing the key always cancels before a stab can
            // happen on that tick.
            if (released || t >= LIMIT) {
                return cancel();
            }
            if (t < READY) {
                return true; // windup
            }
            List<LivingEntity> targets = new ArrayList<>();
            for (LivingEntity e : cone(reach() + 0.5, 20)) {
                if (ArtMoves.hostile(p, e)) {
                    targets.add(e);
                }
            }
            // With no hostile in the cone the run keeps waiting, one search per tick, until the
            // key is released or LIMIT is reached.
            if (targets.isEmpty()) {
                return true;
            }
            struck = t;
            clip(7, 0, 0);
            sound(bc("rapier_stab"), 1.0F, 1.0F);
            sound(SoundEvents.f_12314_, 0.8F, 1.2F);
            // Below rank 3 only index 0 is stabbed, which is the nearest because cone() sorts by
            // distance.
            for (LivingEntity e : rank >= 3 ? targets : targets.subList(0, 1)) {
                if (!hit(e, 2.4)) {
                    continue;
                }
                // The heavy slow is amplifier 9 for 20 ticks, applied only when the hit landed.
                e.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 20, 9,
                        false, false), p);
                // The streak starts 0.35 below the eyes and goes through the target's center,
                // ending 2.2 blocks beyond it.
                Vec3 from = p.m_146892_().m_82492_(0, 0.35, 0);
                Vec3 through = center(e).m_82546_(from).m_82541_();
                streak(from, center(e).m_82549_(through.m_82490_(2.2)), 0.07F, 12, false);
                vring(center(e), through, 0.15F, 1.1F, 8);
            }
            return true;
        }
    }

    /** A straight thrown-weapon flight, resolved on the server. */
    static final class Flight {
        private final Run run;
        private final double speed, mult, knockback;
        private final int style;
        private final boolean pierce;
        /**
         * Counts down with each relaunch in tick(); it is never used when pierce is set.
         */
        private int bounces;
        private final Set<LivingEntity> struck = new HashSet<>();
        private final List<LivingEntity> due = new ArrayList<>();
        /**
         * Parallel to due: entry i is struck once run.t reaches dueAt[i]. Both lists must always
         * be added to and removed from together.
         */
        private final List<Integer> dueAt = new ArrayList<>();
        private Vec3 end = Vec3.f_82478_;
        /**
         * Set by launch to the tick the projectile reaches end; tick() waits for it before
         * resolving a bounce or a miss.
         */
        private int arrive = -1;

        /** style: 1 = spear, 0 = dagger. */
        Flight(Run run, double speed, double mult, double knockback, int style, boolean pierce, int bounces) {
            this.run = run;
            this.speed = speed;
            this.mult = mult;
            this.knockback = knockback;
            this.style = style;
            this.pierce = pierce;
            this.bounces = bounces;
        }

        void launch(Vec3 from, Vec3 direction, double range) {
            // The path is shortened to the first block collider, so nothing behind a wall is
            // found.
            Vec3 to = from.m_82549_(direction.m_82541_().m_82490_(range));
            HitResult block = run.level().m_45547_(new ClipContext(from, to,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, run.p));
            if (block.m_6662_() != HitResult.Type.MISS) {
                to = block.m_82450_();
            }
            List<LivingEntity> along = new ArrayList<>();
            for (LivingEntity e : run.level().m_6443_(LivingEntity.class,
                    new AABB(from, to).m_82400_(1.0), e2 -> foe(run.p, e2) && !struck.contains(e2))) {
                // A foe counts only when its box, grown by 0.4, intersects the segment; the larger
                // query box just fetches candidates.
                if (e.m_20191_().m_82400_(0.4).m_82371_(from, to).isPresent()) {
                    along.add(e);
                }
            }
            Vec3 origin = from;
            along.sort(Comparator.comparingDouble(e -> e.m_20238_(origin)));
            // Without piercing, only the nearest foe is kept and the flight ends at its center
            // instead of flying the full range.
            if (!pierce && !along.isEmpty()) {
                along = along.subList(0, 1);
                to = center(along.get(0));
            }
            // For example, 10 blocks at speed 3 gives ceil(3.33) = 4 ticks; the minimum of 1
            // avoids a zero divisor.
            int ticks = Math.max(1, (int) Math.ceil(to.m_82554_(from) / speed));
            // The per-tick velocity is the path divided by ticks, so the item ends exactly at to.
            run.throwItem(from, to.m_82546_(from).m_82490_(1.0 / ticks), ticks, style);
            if (style == 0) {
                run.streak(from, to, 0.04F, 16, false);
            }
            for (LivingEntity e : along) {
                due.add(e);
                // Each foe is struck on the tick the projectile reaches it; a foe 7 blocks out at
                // speed 3 is hit 3 ticks after launch.
                dueAt.add(run.t + Math.max(1, (int) Math.ceil(center(e).m_82554_(from) / speed)));
            }
            end = to;
            arrive = run.t + ticks;
        }

        /** Drive one tick; returns false once the flight is done. */
        boolean tick() {
            // Walks backwards so that remove(i) does not shift entries that have not been visited
            // yet.
            for (int i = due.size() - 1; i >= 0; i--) {
                if (dueAt.get(i) <= run.t) {
                    LivingEntity e = due.remove(i);
                    dueAt.remove(i);
                    strike(e);
                }
            }
            if (run.t < arrive) {
                return true;
            }
            // From all foes struck so far, the one nearest end is picked as the bounce source,
            // since struck keeps every earlier hit.
            if (!pierce && bounces > 0 && !struck.isEmpty()) {
                LivingEntity last = null;
                for (LivingEntity e : struck) {
                    if (last == null || e.m_20238_(end) < last.m_20238_(end)) {
                        last = e;
                    }
                }
                LivingEntity next = nextTarget(last);
                if (next != null) {
                    bounces--;
                    Vec3 from = center(last);
                    // The relaunch aims 1 block past the new target and resets arrive from the
                    // current tick, so the run keeps going. Foes already in struck are filtered
                    // out.
                    launch(from, center(next).m_82546_(from), center(next).m_82554_(from) + 1.0);
                    return true;
                }
            }
            if (struck.isEmpty()) {
                run.burst(end, 0.6F, 5);
                // The groundY fallback sits 10 below, so with no floor in range the drop is 10 and
                // no mark is drawn; a mark appears only with ground within 1.2 below.
                double drop = end.f_82480_ - run.groundY(end, end.f_82480_ - 10);
                if (drop < 1.2) {
                    if (style == 1) {
                        run.scar(0, end, 0, 1.4F, 0, 6, 1.5F, 26, 2);
                    } else {
                        run.scar(0, end, 0, 0.3F, 0, 5, 0, 24, 1);
                    }
                }
            }
            return false;
        }

        private void strike(LivingEntity e) {
            // A target is added before the hit, so a hit that fails still counts as struck: it
            // cannot be hit twice, and it blocks the miss effect.
            if (!e.m_6084_() || !struck.add(e)) {
                return;
            }
            if (!run.hit(e, mult)) {
                return;
            }
            // Pushes away from the thrower on the horizontal plane with 0.4 * knockback plus a 0.2
            // lift: 0.6 for the spear and 0.16 for the dagger.
            Vec3 push = e.m_20182_().m_82546_(run.p.m_20182_()).m_82542_(1, 0, 1);
            if (push.m_82556_() > 1.0E-4) {
                ArtMoves.shove(e, push.m_82541_().m_82490_(0.4 * knockback).m_82520_(0, 0.2, 0));
            }
            run.soundAt(e.m_20182_(), SoundEvents.f_12514_, 0.9F, 1.3F);
            if (style == 1) {
                run.vring(center(e), center(e).m_82546_(run.p.m_146892_()), 0.2F, 1.6F, 8);
            } else {
                run.puff(ParticleTypes.f_123766_, center(e), 1, 0, 0);
            }
        }

        @Nullable
        private LivingEntity nextTarget(LivingEntity from) {
            LivingEntity best = null;
            // Starts at 8 squared, so only hostiles within 8 blocks of the source that it can see
            // qualify; the closest one wins.
            double bestDist = 8.0 * 8.0;
            for (LivingEntity e : run.level().m_6443_(LivingEntity.class,
                    from.m_20191_().m_82400_(8.0), e2 -> ArtMoves.hostile(run.p, e2) && !struck.contains(e2))) {
                double d = e.m_20280_(from);
                if (d < bestDist && run.sees(center(from), e)) {
                    best = e;
                    bestDist = d;
                }
            }
            return best;
        }
    }

    static Vec3 hand(ServerPlayer p) {
        Vec3 eye = p.m_146892_().m_82492_(0, 0.3, 0);
        // The hand is 0.3 below the eyes and 0.3 to the side, found by turning the yaw 90 degrees
        // and negating.
        return eye.m_82549_(flat(p.m_146908_() + 90).m_82490_(-0.3));
    }

    /* Spear Throw: a held aim (releasing early cancels), then a thrown spear; rank 3 pierces. */
    static final class SpearThrow extends Run {
        private static final int AIM = 20;
        private final Flight flight;

        SpearThrow(ServerPlayer p, int rank, @Nullable DamageKind kind) {
            super(p, Art.SPEAR_THROW, rank, kind);
            flight = new Flight(this, 3.0, 2.0, 1.5, 1, rank >= 3, 0);
        }

        @Override
        boolean tick() {
            if (t < AIM) {
                return !released || cancel();
            }
            if (t == AIM) {
                // The throw clip starts on tick 20, with AIM passed as its stop-after value.
                clip(9, 0, AIM);
            }
            if (t == AIM + 2) {
                Vec3 from = hand(p);
                Vec3 aim = WeaponArts.aimFrom(p, from);
                flight.launch(from, aim, 48);
                vring(from.m_82549_(aim.m_82541_().m_82490_(1.3)), aim, 0.2F, 1.4F, 7);
                sound(SoundEvents.f_12520_, 1.0F, 1.0F);
                return true;
            }
            // Tick 21 only waits; from tick 23 the run lasts until the flight reports it is done.
            return t < AIM + 2 || flight.tick();
        }
    }

    /* Dagger Toss: a thrown dagger that bounces on to a nearby hostile, up to three times at rank 3. */
    static final class DaggerToss extends Run {
        private static final int RELEASE = 8;
        private final Flight flight;

        DaggerToss(ServerPlayer p, int rank, @Nullable DamageKind kind) {
            super(p, Art.DAGGER_TOSS, rank, kind);
            // The dagger is not piercing, flies at speed 1.8 with damage 1.4 and weak knockback,
            // and bounces once, or three times at rank 3.
            flight = new Flight(this, 1.8, 1.4, 0.4, 0, false, rank >= 3 ? 3 : 1);
        }

        @Override
        boolean tick() {
            if (t == RELEASE) {
                Vec3 from = hand(p);
                flight.launch(from, WeaponArts.aimFrom(p, from), 32);
                sound(bc("dagger_slash"), 1.0F, 1.2F);
                return true;
            }
            // Before tick 8 the run waits; afterwards it lives as long as the flight.
            return t < RELEASE || flight.tick();
        }

        @Override
        void end() {
            clip(-2, 0, 0); // always drop the throw clip
        }
    }

    /* The rush family (CHARGE, SHIELD): a held windup (releasing early cancels), then a
     * steered dash that hits and stuns what it runs into; unless it passes through, the
     * first hit ends it. Turf dust runs along the rushed line. */
    static final class Rush extends Run {
        /**
         * The dash starts on tick 15; LIMIT ends it by tick 60, 45 ticks later, matching the
         * motion length sent at the start.
         */
        private static final int START = 15;
        private static final int LIMIT = 60;

        private final int hitClip;
        private final double mult;
        private final int stunTicks;
        private final double knockback;
        private final boolean through;
        private final Set<LivingEntity> struck = new HashSet<>();
        private Vec3 last = Vec3.f_82478_;
        /**
         * Counts consecutive ticks with almost no movement; it resets to 0 on any real step.
         */
        private int stalled;
        /**
         * Stays at -1 during the dash, then holds the tick finish() ran, which starts the 12-tick
         * recovery.
         */
        private int stopped = -1;

        Rush(ServerPlayer p, Art art, int rank, @Nullable DamageKind kind, int hitClip, double mult,
             int stunTicks, double knockback, boolean through) {
            super(p, art, rank, kind);
            this.hitClip = hitClip;
            this.mult = mult;
            this.stunTicks = stunTicks;
            this.knockback = knockback;
            this.through = through;
        }

        @Override
        boolean hyperArmour() {
            // Hyper armour covers only the dash, from START until finish().
            return stopped < 0 && t >= START;
        }

        @Override
        boolean tick() {
            if (stopped >= 0) {
                return t < stopped + 12;
            }
            if (t == 0 && Art.shielding(p)) {
                p.m_5810_(); // lower a raised shield before the rush
            }
            if (t < START) {
                return !released || cancel();
            }
            if (t == START) {
                // The dash speed is four times the movement-speed attribute, so 0.1 gives 0.4 per
                // tick.
                double speed = p.m_21133_(Attributes.f_22279_) * 4.0;
                move(dir.m_82490_(speed), 45, true, true);
                sound(SoundEvents.f_12314_, 0.8F, 0.7F);
                last = p.m_20182_();
                return true;
            }
            Vec3 now = p.m_20182_();
            // A tick that moves less than the 0.0064 threshold adds to the counter; three in a row
            // end the rush, for example against a wall.
            stalled = now.m_82546_(last).m_165925_() < 0.0064 ? stalled + 1 : 0;
            // Marks are laid only for real movement while on the ground, each one covering the
            // segment since last.
            if (now.m_82546_(last).m_165925_() > 0.01 && p.m_20096_()) {
                boolean shield = art == Art.SHIELD;
                scar(1, last, ArtMoves.yawOf(now.m_82546_(last)), (float) now.m_82546_(last).m_165924_(),
                        shield ? 2.0F : 1.0F, shield ? 2 : 3, 0, 16, t % 3 == 0 ? 1 : 0);
            }
            last = now;
            if (t % 3 == 0) {
                crumbs(now, 4);
            }
            // Contact is a short cone of 1 + the player's width and a 35 degree half-angle.
            // struck.add skips foes already handled, and without pass-through the first new foe
            // ends the rush even if the hit fails.
            for (LivingEntity e : cone(1.0 + p.m_20205_(), 35)) {
                if (!struck.add(e)) {
                    continue;
                }
                if (hit(e, mult)) {
                    ArtMoves.shove(e, ArtMoves.flat(p.m_146908_()).m_82490_(knockback).m_82520_(0, 0.3, 0));
                    ArtMoves.stun(e, stunTicks, p);
                }
                if (!through) {
                    finish(true);
                    return true;
                }
            }
            // The rush ends on release, at LIMIT, or after three stalled ticks; it counts as a
            // whiff only when nothing was ever touched.
            if (released || t >= LIMIT || stalled >= 3) {
                if (struck.isEmpty()) {
                    whiff();
                }
                finish(false);
            }
            return true;
        }

        /**
         * The motion stops and stopped is set in every case. Only a landed finish plays the hit
         * clip; otherwise the clip is cleared.
         */
        private void finish(boolean landed) {
            halt();
            stopped = t;
            if (landed) {
                clip(hitClip, 0, 0);
                sound(bc("spear_stab"), 1.0F, 0.9F);
                shake(4, 0.4F);
                Vec3 front = p.m_20182_().m_82549_(ArtMoves.flat(p.m_146908_()).m_82490_(1.1));
                if (art == Art.SHIELD) {
                    fx(9, kind, (float) front.f_82479_, (float) front.f_82480_ + 1.0F, (float) front.f_82481_,
                            p.m_146908_(), 2.4F, 2.2F, 12F);
                    scar(3, p.m_20182_(), p.m_146908_(), 2.2F, 40.0F, 4, 1, 18, 1);
                } else {
                    vring(front.m_82520_(0, 1.2, 0), ArtMoves.flat(p.m_146908_()), 0.3F, 2.2F, 9);
                    scar(0, front, 0, 1.5F, 0, 6, 1, 24, 2);
                }
            } else {
                clip(-2, 0, 0);
            }
        }

        @Override
        void end() {
            // A run ended from outside during the windup or dash would leave the owner's motion
            // running, so it is stopped here; once finished, halt() has already been sent.
            if (stopped < 0) {
                halt();
            }
            super.end();
        }
    }

    /* Sunder (hyper-armoured from the hop until landing): a short step, a hop, a dive, then
     * a wide chop on landing that slows and lifts; rank 3 chops wider. */
    static final class Sunder extends Run {
        /**
         * A step from tick 0, a hop on tick 5, a dive on tick 11, and the chop on landing from
         * tick 14, or at 40 at the latest.
         */
        private static final int HOP = 5, DIVE = 11, CONTACT_DELAY = 3, LIMIT = 40;
        private int landed = -1;

        Sunder(ServerPlayer p, int rank, @Nullable DamageKind kind) {
            super(p, Art.SUNDER, rank, kind);
        }

        @Override
        boolean hyperArmour() {
            return t >= HOP && landed < 0;
        }

        @Override
        boolean tick() {
            p.f_19789_ = 0;
            // After the chop, only a 10-tick recovery remains.
            if (landed >= 0) {
                return t < landed + 10;
            }
            if (t == 0) {
                move(dir.m_82490_(0.5), HOP, true, false);
            }
            if (t == HOP) {
                move(ArtMoves.flat(p.m_146908_()).m_82490_(0.3).m_82520_(0, 0.55, 0), 1, false, false);
                sound(SoundEvents.f_12314_, 0.8F, 0.7F);
            }
            if (t == DIVE) {
                move(ArtMoves.flat(p.m_146908_()).m_82490_(0.2).m_82520_(0, -1.1, 0), 1, false, false);
                // The dive clip starts at its own tick 7 so that it lines up with the landing.
                clip(19, 7, 0);
            }
            // Landing before tick 14 does not count, which keeps the hop's own ground contact from
            // triggering the chop.
            if ((t >= DIVE + CONTACT_DELAY && p.m_20096_()) || t >= LIMIT) {
                chop();
            }
            return true;
        }

        private void chop() {
            landed = t;
            halt();
            // At rank 3 the radius is 4.5 with a 90 degree half-angle, a full half-circle in
            // front; below that it is 3.5 with 60 degrees.
            float radius = rank >= 3 ? 4.5F : 3.5F;
            double halfAngle = rank >= 3 ? 90 : 60;
            Vec3 at = ahead(1.5);
            slam(at, radius, false);
            scar(3, p.m_20182_(), p.m_146908_(), radius + 0.5F, (float) halfAngle * 0.85F, 8, 1.2F, 32, 2);
            slash(175, -86, 45, radius, 3);
            sound(bc("glaive_slash_slow"), 1.0F, 0.8F);
            sound(SoundEvents.f_11913_, 0.5F, 1.1F);
            for (LivingEntity e : cone(radius, halfAngle)) {
                if (!hit(e, 1.8)) {
                    continue;
                }
                // Only landed hits get the slow (amplifier 2 for 20 ticks) and the lift.
                e.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 20, 2, false, true), p);
                ArtMoves.launch(e, 0.35);
            }
        }
    }

    /* Reaping Hook (hyper-armoured from the dash through the rip): a dash, a hooking plant,
     * a rip that drags hooked foes in, then a cut through them; rank 3 weakens. */
    static final class ReapingHook extends Run {
        /**
         * The dash runs ticks 3 to 8, the plant is on 9, the rip on 13, the cut on 14, hyper
         * armour lasts to 16, and the run ends at 49.
         */
        private static final int DASH = 3, DASH_TICKS = 6;
        private static final double DASH_SPEED = 1.0;
        private static final int PLANT = 9, RIP = 13, RIP_CUT = 14, RECOVER = 16, LENGTH = 49;
        private static final double PULL_TO = 1.4, PULL_FORCE = 0.24;

        /**
         * Filled only by the plant's landed hits; the rip and the cut act on this list alone.
         */
        private final List<LivingEntity> hooked = new ArrayList<>();

        ReapingHook(ServerPlayer p, int rank, @Nullable DamageKind kind) {
            super(p, Art.REAPING_HOOK, rank, kind);
        }

        @Override
        boolean hyperArmour() {
            return t >= DASH && t <= RECOVER;
        }

        @Override
        boolean tick() {
            p.f_19789_ = 0;
            if (t == DASH) {
                move(dir.m_82490_(DASH_SPEED), DASH_TICKS, true, false);
                sound(bc("scythe_slash"), 1.0F, 0.8F);
                sound(SoundEvents.f_12317_, 0.6F, 0.7F);
            }
            if (t == PLANT) {
                plant();
            }
            if (t == RIP) {
                rip();
            }
            if (t == RIP_CUT) {
                cut();
            }
            return t < LENGTH;
        }

        /* The hooking sweep: whatever it hits is hooked; a miss counts as a whiff. */
        private void plant() {
            float range = (float) reach() + 0.5F;
            slash(150, -86, 45, range, 2.5F);
            sound(SoundEvents.f_12514_, 1.0F, 0.7F);
            crumbs(ahead(2), 14);
            scar(2, p.m_20182_(), dirYaw(), range * 0.9F, 110, 6, 2, 22, 1);
            for (LivingEntity e : cone(range, 55)) {
                if (hit(e, 1.6)) {
                    hooked.add(e);
                }
            }
            if (hooked.isEmpty()) {
                whiff();
            }
        }

        /* Pull every hooked foe toward a point just in front of the player. */
        private void rip() {
            Vec3 to = p.m_20182_().m_82549_(dir.m_82490_(PULL_TO));
            for (LivingEntity e : hooked) {
                if (!e.m_6084_() || e.m_9236_() != p.m_9236_()) {
                    continue;
                }
                // The pull is the horizontal gap to a point 1.4 ahead of the player, times 0.24: a
                // foe 4 blocks from that point gets 0.96 plus 0.1 lift, before resistance.
                Vec3 pull = to.m_82546_(e.m_20182_()).m_82542_(1, 0, 1);
                ArtMoves.shove(e, pull.m_82490_(PULL_FORCE).m_82520_(0, 0.1, 0));
                streak(ArtMoves.center(e), ArtMoves.hand(p), 0.05F, 10, false);
                // The drag mark is drawn only for pulls longer than 0.8, and its length matches
                // the pull.
                if (pull.m_82553_() > 0.8) {
                    scar(1, e.m_20182_(), ArtMoves.yawOf(pull), (float) pull.m_82553_(), 1, 4, 0, 18, 1);
                }
            }
            if (!hooked.isEmpty()) {
                sound(SoundEvents.f_11794_, 0.9F, 0.6F);
            }
        }

        private void cut() {
            float range = (float) reach() + 0.5F;
            slash(160, 150, 0, range, 3);
            sound(bc("scythe_slash"), 1.0F, 1.1F);
            for (LivingEntity e : hooked) {
                // The cut hits hooked foes within 6 blocks (36 squared) at every rank; the rank
                // check comes after hit, so only rank 3 adds the weakening effect and the smoke.
                if (e.m_6084_() && e.m_9236_() == p.m_9236_() && e.m_20280_(p) <= 36.0
                        && hit(e, 1.2) && rank >= 3) {
                    e.m_147207_(new MobEffectInstance(MobEffects.f_19615_, 80, 1, false, true), p);
                    puff(ParticleTypes.f_123746_, ArtMoves.center(e), 6, 0.3D, 0.02D);
                }
            }
        }
    }

    /* Skyward Strike (hyper-armoured through the combo): an advancing thrust, a sweep, then a
     * rising strike that launches; rank 3 exposes what it lifts. */
    static final class SkywardStrike extends Run {
        /**
         * The thrust is on tick 10, between the two advances (3 and 11), then the sweep on 14, the
         * rise on 18, and the miss check on 19.
         */
        private static final int ADVANCE = 3, SURGE = 11, THRUST = 10, SWEEP = 14, RISE = 18, SETTLE = 19;
        private static final int LENGTH = 51;

        /**
         * Gathers landed hits from all three strikes; it is used only for the whiff check on
         * SETTLE.
         */
        private final Set<LivingEntity> struck = new java.util.HashSet<>();

        SkywardStrike(ServerPlayer p, int rank, @Nullable DamageKind kind) {
            super(p, Art.SKYWARD_STRIKE, rank, kind);
        }

        @Override
        boolean hyperArmour() {
            return t >= ADVANCE && t <= SETTLE;
        }

        @Override
        boolean tick() {
            p.f_19789_ = 0;
            if (t == ADVANCE) {
                move(dir.m_82490_(0.18), 8, true, false);
            }
            if (t == SURGE) {
                move(dir.m_82490_(0.26), 8, true, false);
            }
            if (t == THRUST) {
                strike(30, 1.0, 0,
                        bc("staff_stab"));
                vring(p.m_146892_().m_82492_(0, 0.4, 0).m_82549_(dir.m_82490_(reach())), dir, 0.15F, 0.9F, 7);
            }
            if (t == SWEEP) {
                strike(70, 1.0, -86,
                        bc("staff_slash"));
                scar(2, p.m_20182_(), dirYaw(), (float) reach() * 0.8F, 140, 2, 2, 10, 1);
            }
            if (t == RISE) {
                rise();
            }
            // The cooldown is cut only when the thrust and the sweep both missed; the rise on tick
            // 18 also counts, because it runs first.
            if (t == SETTLE && struck.isEmpty()) {
                whiff();
            }
            return t < LENGTH;
        }

        private void strike(double halfAngle, double mult, float tilt, SoundEvent swing) {
            float range = (float) reach() + 0.5F;
            // A wide strike (over 45 degrees) gets a 150 degree slash effect, and a narrow one
            // gets 60.
            slash(halfAngle > 45 ? 150 : 60, tilt, 45, range, 2);
            sound(swing, 1.0F, 1.0F);
            for (LivingEntity e : cone(range, halfAngle)) {
                if (hit(e, mult)) {
                    struck.add(e);
                }
            }
        }

        private void rise() {
            float range = (float) reach() + 0.5F;
            slash(160, 94, 45, range, 3);
            sound(bc("staff_spin"), 1.0F, 0.9F);
            sound(SoundEvents.f_12314_, 0.9F, 0.8F);
            Vec3 plant = ahead(1.4);
            scar(0, plant, 0, 0.8F, 0, 5, 0, 16, 2);
            fx(8, kind, (float) plant.f_82479_, (float) plant.f_82480_, (float) plant.f_82481_,
                    1.1F, 4, 16);
            for (LivingEntity e : cone(range, 60)) {
                if (!hit(e, 1.6)) {
                    continue;
                }
                struck.add(e);
                ArtMoves.launch(e, 0.75);
                // A column effect sized to the lifted foe: half its width plus 0.5 across and its
                // height plus 2.5 tall.
                fx(8, kind, (float) e.m_20185_(), (float) e.m_20186_(), (float) e.m_20189_(), e.m_20205_() * 0.5F + 0.5F, e.m_20206_() + 2.5F, 18);
                puff(ParticleTypes.f_123796_, e.m_20182_(), 6, 0.3, 0.04);
                if (rank >= 3) {
                    Exposed.expose(p, e, 80, 0);
                }
            }
        }
    }

    /**
     * Lift a non-boss target: its upward speed becomes at least {@code up},
     * and its horizontal motion is damped.
     */
    static void launch(LivingEntity e, double up) {
        if (RollTuning.boss(e)) {
            return;
        }
        Vec3 m = e.m_20184_();
        // The upward speed becomes at least up, so a target already rising faster keeps its speed,
        // and the horizontal motion keeps 30%.
        e.m_20334_(m.f_82479_ * 0.3, Math.max(m.f_82480_, up), m.f_82481_ * 0.3);
        e.f_19864_ = true;
    }

    /* Fault Line: a hop and a slam that sends cracks across the ground (three lanes from
     * rank 2). A longer drop hits harder, lengthens the cracks and throws a shockwave;
     * cracks launch what they hit and stun it on landing, a lane stops where the ground
     * climbs too high, and rank 3 erupts at each lane's far end. */
    static final class FaultLine extends Run {
        private static final int JUMP = 3;
        private static final int MAX_FALL_TICKS = 120; // safety cap on falling
        /**
         * Lane directions in degrees, turned from dir: one lane, or three lanes fanned 25 degrees
         * apart from rank 2.
         */
        private final double[] angles;
        /**
         * One flag per lane; once set, that lane stops growing for the rest of the run.
         */
        private final boolean[] blocked;
        /**
         * Shared by every lane and tick, so a foe is cracked at most once even where lanes
         * overlap.
         */
        private final java.util.Set<LivingEntity> struck = new java.util.HashSet<>();
        /** Started in the air: any fall counts, however close the ground. */
        private final boolean airborne;
        private final float fallen; // fall distance carried into the art still counts at impact
        private Vec3 origin = Vec3.f_82478_;
        /**
         * Tracks the highest feet height reached before the slam, so the height lost on the way
         * down feeds drop.
         */
        private double topY;
        private int slamAt = -1;
        private boolean falling;
        private double drop;
        /**
         * Only a default: slam() resets it from the drop before any crack is laid.
         */
        private int length = 9;

        FaultLine(ServerPlayer p, int rank, @Nullable DamageKind kind) {
            super(p, Art.FAULT_LINE, rank, kind);
            this.angles = rank >= 2 ? new double[]{-25, 0, 25} : new double[]{0};
            this.blocked = new boolean[angles.length];
            this.topY = p.m_20186_();
            this.airborne = !p.m_20096_();
            this.fallen = p.f_19789_;
        }

        @Override
        double power() {
            return 1.0; // no rank bonus: the drop scales damage instead
        }

        /** True when there is no ground within 2.5 blocks below the feet. */
        private boolean high() {
            Vec3 feet = p.m_20182_();
            // The ray runs 2.5 blocks down from the feet, ignoring fluids; a miss means the player
            // is high enough to count as a real fall.
            return level().m_45547_(new ClipContext(feet, feet.m_82492_(0, 2.5, 0),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p)).m_6662_() == HitResult.Type.MISS;
        }

        @Override
        boolean tick() {
            // The fall distance is cleared every tick, so only the captured fallen plus topY minus
            // the landing height count as the drop.
            p.f_19789_ = 0;
            topY = Math.max(topY, p.m_20186_());

            if (slamAt < 0) {
                // The step and the hop run only from the ground; started in the air, the art goes
                // straight to falling.
                if (t == 0 && p.m_20096_()) {
                    move(dir.m_82490_(0.45), JUMP, true, false);
                }
                if (t == JUMP) {
                    if (p.m_20096_()) {
                        move(dir.m_82490_(0.3).m_82520_(0, 0.42, 0), 1, false, false);
                    }
                    sound(SoundEvents.f_12314_, 0.8F, 0.6F);
                }
                // From tick 9 the slam is put off while airborne; falling stays set once any fall
                // qualifies, so nearing the ground does not end it early. MAX_FALL_TICKS ends the
                // wait.
                if (t >= JUMP + 6 && !p.m_20096_() && t < MAX_FALL_TICKS
                        && (falling || airborne || high())) {
                    falling = true; // descending: slam on landing
                    return true;
                }
                // Without a qualifying fall, the slam happens on tick 11; after a fall it happens
                // on landing, or on tick 120 when the cap ends the wait.
                if (t >= JUMP + 8 || (falling && p.m_20096_())) {
                    slam();
                }
                return true;
            }

            // s counts ticks since the slam; each lane grows one block per tick, so crack s is s
            // blocks out.
            int s = t - slamAt;
            if (s >= 1 && s <= length) {
                for (int i = 0; i < angles.length; i++) {
                    if (blocked[i]) {
                        continue;
                    }
                    Vec3 flatPoint = origin.m_82549_(dir.m_82524_((float) Math.toRadians(angles[i])).m_82490_(s));
                    // groundY falls back to the origin height, so a lane over a gap keeps running
                    // flat.
                    double y = groundY(flatPoint, origin.f_82480_);
                    // Ground more than 2.5 above the slam point stops that lane for good.
                    if (y - origin.f_82480_ > 2.5) {
                        blocked[i] = true; // the ground climbs too high: this lane stops
                    } else {
                        crack(new Vec3(flatPoint.f_82479_, y, flatPoint.f_82481_), s, ArtMoves.yawOf(dir.m_82524_((float) Math.toRadians(angles[i]))));
                    }
                }
            }
            // The rank 3 eruption fires two ticks after the last crack, at the full length along
            // each lane.
            if (rank >= 3 && s == length + 2) {
                for (double angle : angles) {
                    Vec3 end = origin.m_82549_(dir.m_82524_((float) Math.toRadians(angle)).m_82490_(length));
                    end = new Vec3(end.f_82479_, groundY(end, origin.f_82480_), end.f_82481_);
                    // The eruption hits foes within 3 blocks horizontally and 2 vertically of each
                    // lane end, with the drop bonus applied.
                    for (LivingEntity e : foes(new AABB(end, end).m_82377_(3.0, 2.0, 3.0))) {
                        if (hit(e, 2.0 * bonus())) {
                            ArtMoves.launch(e, 0.8);
                        }
                    }
                    ring(end, 0.4F, 3.4F, 12);
                    burst(end.m_82520_(0, 0.6, 0), 2.4F, 8);
                    scar(0, end, 0, 3.0F, 0, 9, 1, 40, 3);
                    puff(ParticleTypes.f_123813_, end.m_82520_(0, 0.6, 0), 3, 0.8, 0);
                    crumbs(end, 30);
                    soundAt(end, SoundEvents.f_11913_, 1.0F, 0.8F);
                }
                shake(6, 0.8F);
            }
            // The run ends 2 ticks after the cracks finish, or 5 at rank 3 so the eruption can
            // play.
            return s < (rank >= 3 ? length + 5 : length + 2);
        }

        /** +7% damage per block dropped, counting up to 24 blocks. */
        private double bonus() {
            // For example, a 10 block drop gives 1.7; from 24 blocks the cap holds it at 2.68.
            return 1 + Math.min(drop, 24) * 0.07;
        }

        /** Landing: the stomp ahead, a drop-scaled shockwave, and the crack length set by the drop. */
        private void slam() {
            slamAt = t;
            origin = p.m_20182_();
            // The height lost since the top, never negative, plus the fall distance carried in at
            // start.
            drop = Math.max(0, topY - p.m_20186_()) + fallen;
            // Three blocks of drop add one crack, up to six: a drop of 9 gives length 12, and any
            // drop of 18 or more gives 15.
            length = 9 + (int) Math.min(6, drop / 3);
            clip(16, 0, 0);
            double mult = bonus();
            Vec3 head = origin.m_82549_(dir.m_82490_(1.7));
            // The stomp box is centered 1.7 ahead, 3.4 wide and 1.2 tall, and extended 2 upward.
            for (LivingEntity e : foes(new AABB(head, head).m_82377_(1.7, 0.6, 1.7)
                    .m_82363_(0, 2.0, 0))) {
                if (hit(e, 2.6 * mult)) {
                    ArtMoves.launch(e, 0.35);
                }
            }
            /* The drop buys reach as well as force: a long fall throws a real wave. */
            double wave = drop >= 3.0 ? Math.min(9.0, 2.5 + drop * 0.3) : 0;
            // The wave needs a drop of at least 3; a drop of 5 gives radius 2.5 + 1.5 = 4.0, and
            // it caps at 9 from about 21.7 blocks.
            if (wave > 0) {
                for (LivingEntity e : foes(new AABB(origin, origin).m_82377_(wave, 2.0, wave))) {
                    // The box is only a prefilter: the wave hits within a sphere of radius wave
                    // around the slam point.
                    if (e.m_20238_(origin) <= wave * wave) {
                        hit(e, 1.5 * mult);
                    }
                }
                ring(origin, 0.5F, (float) wave, 14);
            }
            ring(head, 0.3F, 2.6F, 10);
            // Each effect size grows with the drop up to a fixed cap, so very long falls look the
            // same as moderately long ones.
            scar(0, origin, 0, 1.8F + (float) Math.min(2.0, drop * 0.08), 0, 8, 1, 36, 2);
            burst(head.m_82520_(0, 0.2, 0), 1.6F + (float) Math.min(2.0, drop * 0.1), 7);
            crumbs(origin, 24 + (int) Math.min(40.0, drop * 3.0));
            sound(bc("anchor_slam"), 1.2F, 0.8F);
            sound(SoundEvents.f_11913_, 0.6F + (float) Math.min(0.6, drop * 0.03), 0.6F);
            sound(SoundEvents.f_11668_, 0.5F, 0.5F);
            shake(6, 0.9F + (float) Math.min(0.8, drop * 0.04));
            // Stops any motion still driven by the step or hop.
            halt();
        }

        private void crack(Vec3 at, int s, float yaw) {
            crumbs(at, 6);
            scar(1, at, yaw, 1.0F, 2.5F, 9, 0, 36, 3);
            if (s % 2 == 1) {
                soundAt(at, SoundEvents.f_11726_, 1.0F, 0.6F);
            }
            // The crack box is 2.6 blocks square, lowered 0.5 and reaching 2.5 up.
            for (LivingEntity e : foes(new AABB(at, at).m_82377_(1.3, 0.0, 1.3)
                    .m_82363_(0, 2.5, 0).m_82386_(0, -0.5, 0))) {
                // Damage falls off with distance: 1.6 at s = 1, down to 0.8 from s = 9, times the
                // drop bonus.
                if (struck.add(e) && hit(e, (1.7 - 0.1 * Math.min(s, 9)) * bonus())) {
                    ArtMoves.launch(e, 0.6);
                    // The launch and the delayed stun apply only to non-bosses; launch() would
                    // return for a boss anyway.
                    if (!RollTuning.boss(e)) {
                        RollServerHandler.stunWhenLanded(e, 30);
                    }
                }
            }
        }
    }

    /* Pounce: a leap onto the nearest hostile ahead; the impact hits harder after a longer
     * drop, rank 2 adds an impact ring, and rank 3 follows with a downward strike that
     * stuns the target once it lands. */
    static final class Pounce extends Run {
        private final double startY;
        private final float fallen;
        @Nullable
        private LivingEntity target;
        /**
         * Holds -1 until impact(), then the impact tick; the rank 3 follow-up and the run length
         * count from it.
         */
        private int impactAt = -1;

        Pounce(ServerPlayer p, int rank, @Nullable DamageKind kind) {
            super(p, Art.POUNCE, rank, kind);
            this.startY = p.m_20186_();
            // Captured before the first tick, since tick() clears the fall distance every tick.
            this.fallen = p.f_19789_; // fall distance carried into the art still counts at impact
        }

        @Override
        double power() {
            return 1.0; // no rank bonus: the drop scales damage instead
        }

        @Override
        boolean tick() {
            p.f_19789_ = 0;
            if (t == 0) {
                leap();
            }
            // Impact is checked from tick 2, so the takeoff is not mistaken for a landing.
            if (impactAt < 0 && t >= 2) {
                boolean near = target != null && target.m_6084_()
                        && p.m_20270_(target) < target.m_20205_() * 0.5 + 2.0;
                // Impact comes when the target is within its half-width + 2, on landing after tick
                // 5, or after 120 ticks at most.
                if (near || (t > 5 && p.m_20096_()) || t >= 20 * 6) {
                    impact();
                }
            }
            // The follow-up needs rank 3 and a target still within 5 blocks; if it moves away, the
            // clip and the strike are skipped.
            if (rank >= 3 && impactAt >= 0 && target != null && target.m_6084_() && target.m_20270_(p) < 5.0) {
                if (t == impactAt + 5) {
                    clip(18, 0, 0);
                }
                if (t == impactAt + 11) {
                    slash(150, -86, 45, 2.2F, 2);
                    if (hit(target, 2.0)) {
                        ArtMoves.shove(target, new Vec3(0, -1.6, 0));
                        if (!RollTuning.boss(target)) {
                            RollServerHandler.stunWhenLanded(target, 40);
                        }
                    }
                    sound(SoundEvents.f_12314_, 1.0F, 0.6F);
                    shake(4, 0.7F);
                }
            }
            if (impactAt >= 0) {
                return t < impactAt + (rank >= 3 ? 14 : 6);
            }
            // Used only before impact; since impact() is forced by tick 120, this limit is not
            // normally reached.
            return t < 20 * 6 + 2;
        }

        private void leap() {
            // The target search uses a 12-block, 37 degree cone and can return null, which gives
            // the blind leap.
            target = nearest(12, 37);
            Vec3 v;
            if (target != null) {
                Vec3 d = target.m_20182_().m_82546_(p.m_20182_());
                double flatDist = Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_);
                // Flight time is the horizontal distance rounded and clamped to 6 to 12 ticks; a
                // target 9 away gets 9.
                int ticks = Mth.m_14045_((int) Math.round(flatDist), 6, 12);
                double up = 0.42 + Math.max(0, d.f_82480_) * 0.12 + (ticks - 6) * 0.03;
                // For a target more than 1 block lower, the flight time becomes at least the ticks
                // needed to fall that far.
                if (d.f_82480_ < -1) { // downhill: stay airborne at least long enough to fall that far
                    ticks = Math.max(ticks, airTicks(up, d.f_82480_));
                }
                /* Horizontal drag: displacement = v * (1 - 0.91^t) / 0.09, solved for v per axis. */
                double drag = (1 - Math.pow(0.91, ticks)) / 0.09;
                // For 9 ticks, drag is (1 - 0.91^9) / 0.09, about 6.36, so the horizontal speed is
                // about d / 6.36 per axis; the upward speed is 0.42, plus 0.12 per block the
                // target is higher, plus 0.09 for the 3 extra ticks.
                v = new Vec3(d.f_82479_ / drag, up, d.f_82481_ / drag);
            } else {
                // With no target, the leap goes 0.9 forward and 0.5 up.
                v = dir.m_82490_(0.9).m_82520_(0, 0.5, 0);
            }
            move(v, 1, false, false);
            sound(SoundEvents.f_144167_, 1.0F, 1.0F);
            puff(ParticleTypes.f_123796_, p.m_20182_(), 8, 0.3D, 0.05D);
        }

        /**
         * Steps vertical speed with 0.08 gravity and 0.98 damping until the height reaches dy; vy
         * = 0.5 and dy = -2 give about 17 ticks. The answer is capped at 80.
         */
        private static int airTicks(double vy, double dy) {
            double y = 0;
            for (int i = 1; i <= 80; i++) {
                y += vy;
                vy = (vy - 0.08) * 0.98;
                if (y <= dy) {
                    return i;
                }
            }
            return 80;
        }

        private void impact() {
            impactAt = t;
            clip(19, 10, 0);
            // Same drop rule as FaultLine: the height lost since the start plus the carried fall,
            // at +7% per block up to 24.
            double drop = Math.max(0, startY - p.m_20186_()) + fallen;
            double mult = 1 + Math.min(drop, 24) * 0.07;
            // The target takes the main hit only if it is within 3.5 blocks at impact; otherwise
            // only the area hit can land.
            if (target != null && target.m_6084_() && target.m_20270_(p) < 3.5 && hit(target, 2.5 * mult)) {
                ArtMoves.launch(target, 0.8);
                CombatFx.hitstop(p, target, 3, 0.6F);
            }
            double radius = rank >= 2 ? 3.0 : 0;
            if (drop >= 3) {
                // A long fall widens the ring even at rank 1: a drop of 12 gives 2 + 3 = 5, and
                // the cap is 7.
                radius = Math.max(radius, Math.min(7.0, 2.0 + drop * 0.25)); // a long fall widens the impact
            }
            if (radius > 0) {
                for (LivingEntity e : foes(p.m_20191_().m_82377_(radius, 1.5, radius))) {
                    // The main target is left out of the area hit so it is not struck twice. At
                    // rank 1, reached only after a fall of 3 or more, the area hit is weaker
                    // (0.7).
                    if (e != target && e.m_20280_(p) <= radius * radius
                            && hit(e, (rank >= 2 ? 1 : 0.7) * mult)) {
                        ArtMoves.launch(e, 0.4);
                    }
                }
                ring(p.m_20182_(), 0.3F, (float) radius, 10 + (float) Math.min(6, drop * 0.3));
                scar(0, p.m_20182_(), 0, (float) Math.max(1.2, radius * 0.6), 0, 4 + (int) Math.min(5, drop / 3), 1, 20, 1);
                crumbs(p.m_20182_(), 18 + (int) Math.min(30.0, drop * 2.0));
            }
            sound(bc("fist_punch"), 1.2F, 0.7F);
            sound(SoundEvents.f_11913_, 0.4F + (float) Math.min(0.6, drop * 0.03), 1.4F - (float) Math.min(0.6, drop * 0.03));
            shake(5, 0.8F + (float) Math.min(0.8, drop * 0.04));
            halt();
        }
    }
}
