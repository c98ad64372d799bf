/*
 * Gathers the static helpers that the dragon's move phases share. Loading the class registers each
 * custom phase type with the vanilla phase registry, and go() switches the dragon's phase manager
 * to one of them. The query methods read the manager's current phase and defer to it when it is a
 * MovePhase; otherwise they return fixed defaults. The grounded state is kept in the dragon's
 * persistent data on the server and is estimated from height on the client. The geometry, damage,
 * sound, particle and knockback helpers hold no state of their own.
 */
package com.wellevo.linggango.linggango_tweaks.dragon;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.DragonPhaseInstance;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.EndPodiumFeature;
import net.minecraft.world.level.levelgen.feature.SpikeFeature;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Shared helpers behind every move: the phase registry, move-phase queries, the grounded flag,
 * the arena geometry and the effects the moves use.
 */
public final class DragonMoves {

    /**
     * Static initialisation runs these registrations in declaration order, so the order of this
     * block is the order the phase types join the registry. Reordering or inserting entries shifts
     * which id each phase gets.
     */
    public static final EnderDragonPhase<RoarPhase> ROAR = EnderDragonPhase.m_31402_(RoarPhase.class, "LinggangoRoar");
    public static final EnderDragonPhase<GustPhase> GUST = EnderDragonPhase.m_31402_(GustPhase.class, "LinggangoGust");
    public static final EnderDragonPhase<ApproachPhase> APPROACH = EnderDragonPhase.m_31402_(ApproachPhase.class, "LinggangoApproach");
    public static final EnderDragonPhase<DropPhase> DROP = EnderDragonPhase.m_31402_(DropPhase.class, "LinggangoDrop");
    public static final EnderDragonPhase<LandPhase> LAND = EnderDragonPhase.m_31402_(LandPhase.class, "LinggangoLand");
    public static final EnderDragonPhase<GroundPhase> GROUND = EnderDragonPhase.m_31402_(GroundPhase.class, "LinggangoGround");
    public static final EnderDragonPhase<TouchdownPhase> TOUCHDOWN = EnderDragonPhase.m_31402_(TouchdownPhase.class, "LinggangoTouchdown");
    public static final EnderDragonPhase<LiftPhase> LIFT = EnderDragonPhase.m_31402_(LiftPhase.class, "LinggangoLift");
    public static final EnderDragonPhase<HopPhase> HOP = EnderDragonPhase.m_31402_(HopPhase.class, "LinggangoHop");
    public static final EnderDragonPhase<BitePhase> BITE = EnderDragonPhase.m_31402_(BitePhase.class, "LinggangoBite");
    public static final EnderDragonPhase<StunPhase> STUN = EnderDragonPhase.m_31402_(StunPhase.class, "LinggangoStun");
    public static final EnderDragonPhase<TailPhase> TAIL = EnderDragonPhase.m_31402_(TailPhase.class, "LinggangoTail");
    public static final EnderDragonPhase<ChargePhase> CHARGE = EnderDragonPhase.m_31402_(ChargePhase.class, "LinggangoCharge");
    public static final EnderDragonPhase<BreathPhase> BREATH = EnderDragonPhase.m_31402_(BreathPhase.class, "LinggangoBreath");
    public static final EnderDragonPhase<SweepPhase> SWEEP = EnderDragonPhase.m_31402_(SweepPhase.class, "LinggangoSweep");
    public static final EnderDragonPhase<StrafePhase> STRAFE = EnderDragonPhase.m_31402_(StrafePhase.class, "LinggangoStrafe");
    public static final EnderDragonPhase<OrbPhase> ORBS = EnderDragonPhase.m_31402_(OrbPhase.class, "LinggangoOrbs");
    public static final EnderDragonPhase<MeteorPhase> METEOR = EnderDragonPhase.m_31402_(MeteorPhase.class, "LinggangoMeteor");
    public static final EnderDragonPhase<GrabPhase> GRAB = EnderDragonPhase.m_31402_(GrabPhase.class, "LinggangoGrab");
    public static final EnderDragonPhase<CirclePhase> CIRCLE = EnderDragonPhase.m_31402_(CirclePhase.class, "LinggangoCircle");
    public static final EnderDragonPhase<CometPhase> COMET = EnderDragonPhase.m_31402_(CometPhase.class, "LinggangoComet");
    public static final EnderDragonPhase<ChasePhase> CHASE = EnderDragonPhase.m_31402_(ChasePhase.class, "LinggangoChase");
    public static final EnderDragonPhase<BlinkPhase> BLINK = EnderDragonPhase.m_31402_(BlinkPhase.class, "LinggangoBlink");
    public static final EnderDragonPhase<FinalPhase> FINAL = EnderDragonPhase.m_31402_(FinalPhase.class, "LinggangoFinal");
    public static final EnderDragonPhase<BeamPhase> BEAM = EnderDragonPhase.m_31402_(BeamPhase.class, "LinggangoBeam");
    public static final EnderDragonPhase<StarPhase> STAR = EnderDragonPhase.m_31402_(StarPhase.class, "LinggangoStar");
    public static final EnderDragonPhase<StalkPhase> STALK = EnderDragonPhase.m_31402_(StalkPhase.class, "LinggangoStalk");
    public static final EnderDragonPhase<LancePhase> LANCES = EnderDragonPhase.m_31402_(LancePhase.class, "LinggangoLances");
    public static final EnderDragonPhase<BladePhase> BLADES = EnderDragonPhase.m_31402_(BladePhase.class, "LinggangoBlades");
    public static final EnderDragonPhase<RiftPhase> RIFT = EnderDragonPhase.m_31402_(RiftPhase.class, "LinggangoRift");

    /**
     * This key in the dragon's persistent data holds the server-side grounded flag that ground()
     * writes and grounded() reads.
     */
    private static final String GROUNDED = "lt_dragon_grounded";
    public static final float GROUND_LAG = 0.3f;

    public static float renderPartial = 1.0f;

    private DragonMoves() {}

    /** Loads this class so every phase above gets registered. */
    public static void init() {}

    /** Switches to a phase now and returns its instance. */
    public static <T extends DragonPhaseInstance> T go(EnderDragon dragon, EnderDragonPhase<T> phase) {
        // Setting the phase returns nothing, so the instance is fetched back from the manager
        // afterwards. Anything a caller sets on it is therefore applied after the switch has
        // already happened.
        dragon.m_31157_().m_31416_(phase);
        return dragon.m_31157_().m_31418_(phase);
    }

    /** True if nothing is above this player and there is solid ground somewhere under them. */
    public static boolean exposed(ServerPlayer player) {
        int top = player.m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                player.m_146903_(), player.m_146907_());
        return top > player.m_9236_().m_141937_() + 1 && top <= player.m_20186_() + 1.0;
    }

    private static MovePhase move(EnderDragon dragon) {
        // This gives null for any vanilla phase. Each query below then falls back to its default
        // instead of calling into the phase.
        return dragon.m_31157_().m_31415_() instanceof MovePhase move ? move : null;
    }

    /** Whether wing hits should knock back. True outside move phases. */
    public static boolean wingShove(EnderDragon dragon) {
        MovePhase move = move(dragon);
        return move == null || move.shove();
    }

    /** Whether bodily contact should hurt. True outside move phases. */
    public static boolean contact(EnderDragon dragon) {
        MovePhase move = move(dragon);
        return move == null || move.contact();
    }

    /** Whether the current move phase is planted or the dragon is on the ground. */
    public static boolean resting(EnderDragon dragon) {
        MovePhase move = move(dragon);
        // Unlike wingShove and contact, this defaults to false outside move phases, and the
        // grounded flag is only consulted while a move phase is active.
        return move != null && (move.planted() || grounded(dragon));
    }

    public static boolean grounded(EnderDragon dragon) {
        Level level = dragon.m_9236_();
        // An absent key reads as false on the server, so a dragon that ground() never marked
        // counts as airborne.
        if (!level.f_46443_) {
            return dragon.getPersistentData().m_128471_(DragonMoves.GROUNDED);
        }

        // The client judges by height above the floor instead of the flag.
        return dragon.m_20186_() - DragonMoves.floor(level, dragon.m_20185_(), dragon.m_20189_())
                <= DragonConfig.d(DragonConfig.STANCE) + 1.0;
    }

    /** Records whether the dragon is on the ground. */
    public static void ground(EnderDragon dragon, boolean on) {
        dragon.getPersistentData().m_128379_(GROUNDED, on);
    }

    /** Neck drop of the current move phase. Zero outside move phases. */
    public static float neckDrop(EnderDragon dragon, float partialTick) {
        MovePhase move = DragonMoves.move(dragon);
        // The phase converts the partial tick into its own time before computing the drop, so
        // interpolation between ticks is done by the phase.
        return move == null ? 0 : move.neckDrop(move.time(partialTick));
    }

    public static boolean carrying(EnderDragon dragon) {
        return dragon.m_31157_().m_31415_() instanceof GrabPhase grab && grab.carrying();
    }

    public static boolean hidden(EnderDragon dragon) {
        return dragon.m_31157_().m_31415_() instanceof RiftPhase rift && rift.hidden();
    }

    /** The centre of the fight origin block. */
    public static Vec3 origin(EnderDragon dragon) {
        BlockPos origin = dragon.m_287165_();
        // Adding 0.5 to X and Z moves the point to the block centre while Y stays on the block's
        // base. For example, block (10, 64, -3) gives (10.5, 64, -2.5).
        return new Vec3(origin.m_123341_() + 0.5, origin.m_123342_(), origin.m_123343_() + 0.5);
    }

    /** The exit portal's centre on top of the ground. */
    public static Vec3 center(EnderDragon dragon) {
        return Vec3.m_82539_(dragon.m_9236_().m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                EndPodiumFeature.m_287210_(dragon.m_287165_())));
    }

    public static int floor(Level level, double x, double z) {
        // The client counts leaves as floor and the server ignores them, so the two sides can
        // disagree over tree canopies.
        Heightmap.Types include = level.f_46443_ ? Heightmap.Types.MOTION_BLOCKING : Heightmap.Types.MOTION_BLOCKING_NO_LEAVES;
        // Flooring rather than casting keeps negative coordinates in the correct column. For
        // example, x = -0.5 reads column -1, where a cast would read column 0.
        return level.m_6924_(include, Mth.m_14107_(x), Mth.m_14107_(z));
    }

    public static boolean solidFloor(Level level, double x, double z) {
        // An empty column reports the minimum build height and fails this test, so falling into
        // the void never counts as a floor.
        return floor(level, x, z) > level.m_141937_() + 1;
    }

    public static double stanceY(Level level, double x, double z) {
        return floor(level, x, z) + DragonConfig.d(DragonConfig.STANCE);
    }

    /** The radius every phase works inside: the configured one in a sculpted arena, 46 otherwise. */
    public static double arenaRadius(EnderDragon dragon) {
        if (dragon.m_9236_() instanceof ServerLevel server && DragonArena.sculpted(server)) {
            // The configured value is an integer and widens to double here.
            return DragonConfig.i(DragonConfig.ARENA_RADIUS);
        }

        return 46.0;
    }

    public static double fromOrigin(EnderDragon dragon, Vec3 at) {
        Vec3 origin = origin(dragon);
        double x = at.f_82479_ - origin.f_82479_;
        double z = at.f_82481_ - origin.f_82481_;
        // Only horizontal distance counts, because Y is ignored. From origin (0.5, 64, 0.5), the
        // point (3.5, 90, 4.5) is sqrt(9 + 16) = 5 away.
        return Math.sqrt(x * x + z * z);
    }

    public static boolean nearSpike(Level level, double x, double z, double margin) {
        return spike(level, x, z, margin) != null;
    }

    /** Which obsidian tower this point is within, widened by the margin, if any. Always null on the client. */
    public static @Nullable SpikeFeature.EndSpike spike(Level level, double x, double z, double margin) {
        if (!(level instanceof ServerLevel server)) return null;
        for (SpikeFeature.EndSpike spike : SpikeFeature.m_66858_(server)) {
            double dx = x - (spike.m_66886_() + 0.5);
            double dz = z - (spike.m_66893_() + 0.5);
            // A negative margin shrinks the test circle. Squared distances are compared, so no
            // square root is taken.
            double reach = spike.m_66896_() + margin;
            // The first tower in list order wins, and a point exactly on the rim is outside. For a
            // tower centred on block (40, 0) with radius 3 and margin 2, reach is 5; point (44,
            // 0.5) has dx = 3.5 and dz = 0, and 12.25 < 25 is a hit.
            if (dx * dx + dz * dz < reach * reach) return spike;
        }
        return null;
    }

    /** The horizontal unit vector the dragon's yaw points along. */
    public static Vec3 facing(EnderDragon dragon) {
        return facingOf(dragon.m_146908_());
    }

    public static Vec3 facingOf(float yaw) {
        float radians = yaw * 0.017453292F;
        // Yaw 0 gives (0, 0, -1) and yaw 90 gives (1, 0, 0). This is the same convention yawTo
        // uses, so facingOf(yawTo(d, p)) points at p.
        return new Vec3(Mth.m_14031_(radians), 0, -Mth.m_14089_(radians));
    }

    /** The head's position, lifted slightly. */
    public static Vec3 mouth(EnderDragon dragon) {
        return dragon.f_31080_.m_20182_().m_82520_(0, 0.6, 0);
    }

    /** Distance from a point to a segment, clamped at the ends. */
    public static double segment(Vec3 point, Vec3 a, Vec3 b) {
        Vec3 ab = b.m_82546_(a);
        // A segment whose squared length is under 1e-6 is treated as the point a, which avoids
        // dividing by zero. Otherwise t is the projection of the point onto ab, clamped to 0..1.
        double t = ab.m_82556_() < 1.0e-6 ? 0 : Mth.m_14008_(point.m_82546_(a).m_82526_(ab) / ab.m_82556_(), 0, 1);
        // For example, with a = (0,0,0), b = (10,0,0) and point (15,3,0), t = 150/100 clamps to 1,
        // so the distance is measured to b: sqrt(25 + 9), about 5.83.
        return point.m_82554_(a.m_82549_(ab.m_82490_(t)));
    }

    /** The current 0..3 stage, from the health fraction. */
    public static int stage(EnderDragon dragon) {
        // Clamping max health to at least 1 avoids dividing by zero.
        float health = dragon.m_21223_() / Math.max(1, dragon.m_21233_());
        // The thresholds are tested from the lowest stage upward, so a fraction that is below
        // several thresholds reports the deepest stage it reaches.
        if (health <= DragonConfig.f(DragonConfig.LAST_STAND)) return 3;
        if (health <= DragonConfig.f(DragonConfig.STAGE_THREE)) return 2;
        if (health <= DragonConfig.f(DragonConfig.STAGE_TWO)) return 1;
        return 0;
    }

    public static DamageSource source(EnderDragon dragon) {
        return dragon.m_269291_().m_269333_(dragon);
    }

    public static DamageSource breath(EnderDragon dragon) {
        return dragon.m_269291_().m_269104_(dragon, dragon);
    }

    public static void sound(EnderDragon dragon, Vec3 at, SoundEvent sound, float volume, float pitch) {
        // Passing a null player excludes no one, so every nearby listener hears the sound.
        dragon.m_9236_().m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, sound,
                SoundSource.HOSTILE, volume, pitch);
    }

    /** Sends particles to every player within 160 blocks, past the normal view range. */
    public static void particles(ServerLevel level, ParticleOptions type, double x, double y, double z,
                                 int count, double dx, double dy, double dz, double speed) {
        for (ServerPlayer player : level.m_6907_()) {
            // This compares squared distance against 25600 to avoid a square root. The true flag
            // asks for long-range delivery, and the 160-block cap is enforced only by this check.
            if (player.m_20275_(x, y, z) < 160 * 160) {
                level.m_8624_(player, type, true, x, y, z, count, dx, dy, dz, speed);
            }
        }
    }

    public static void bolt(ServerLevel level, double x, double y, double z) {
        LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
        // Entity creation can fail and return null, in which case nothing is spawned.
        if (bolt == null) return;
        bolt.m_6027_(x, y, z);
        // The bolt is marked visual only, so it shows the strike without the usual lightning
        // damage or fire.
        bolt.m_20874_(true);
        level.m_7967_(bolt);
    }

    public static void puddle(EnderDragon dragon, Vec3 at, float radius, int duration, int palette) {
        DragonHazards.puddle(dragon, at, radius, duration, palette);
    }

    public static float yawTo(EnderDragon dragon, Vec3 at) {
        // This converts atan2 of the offset to degrees and then wraps it to -180..180. A target
        // due +X gives atan2(1, 0) = 90, so yaw 90; a target due -Z gives 180 - 180 = 0.
        return Mth.m_14177_(180.0f
                - (float) Mth.m_14136_(at.f_82479_ - dragon.m_20185_(), at.f_82481_ - dragon.m_20189_()) * 57.295776F);
    }

    public static float angleTo(EnderDragon dragon, Vec3 at) {
        // Wrapping keeps the turn short and signed. For example, yaw 170 with a target yaw of -170
        // gives wrap(-340) = 20, not -340.
        return Mth.m_14177_(yawTo(dragon, at) - dragon.m_146908_());
    }

    /** Yaw towards a point, capped per call. */
    public static void face(EnderDragon dragon, Vec3 at, float maxStep) {
        // The yaw moves toward the target by at most maxStep degrees along the shorter way around,
        // so calling this every tick gives a capped turn rate.
        dragon.m_146922_(Mth.m_14148_(dragon.m_146908_(), yawTo(dragon, at), maxStep));
        dragon.f_31085_ = 0.0f;
    }

    /** Hurls a player along the horizontal (dx,dz) direction, respecting knockback resistance. */
    public static void launch(ServerPlayer player, double dx, double dz, double speed, double up) {
        double res = player.m_21133_(Attributes.f_22278_);
        // Resistance of 1 or more cancels the push entirely. For example, a resistance of 0.6
        // leaves 40% of both the horizontal and vertical push.
        double s = Math.max(0.0, 1.0 - res);
        double len = Math.sqrt(dx * dx + dz * dz);
        // A near-zero direction would divide by almost nothing, so it is replaced with a random
        // unit vector.
        if (len < 1.0e-4) {
            // No direction to push along, so pick a random one.
            double a = player.m_217043_().m_188500_() * Math.PI * 2.0;
            dx = Math.cos(a);
            dz = Math.sin(a);
            len = 1.0;
        }
        // This adds to the player's existing velocity rather than replacing it. For example, dx =
        // 3, dz = 4, speed 2 and resistance 0.5 give (0.6, up × 0.5, 0.8).
        player.m_5997_((dx / len) * speed * s, up * s, (dz / len) * speed * s);
        // This flag makes the server send the changed velocity to the player's client, which moves
        // the player.
        player.f_19864_ = true;
    }
}
