/*
 * Chooses and launches the boss dragon's attacks on each server tick. tick collects the eligible
 * players near the dragon and updates a Read for each one, covering movement, gear and how they
 * dodged. It then picks a target, and once the dragon has sat in a waiting phase long enough,
 * decide scores each feasible move and pick draws one at random, weighted toward the best score.
 * start records the move and hands it to a phase through DragonMoves.go. moveEnded, dealt,
 * resolve, bitten and struck feed outcomes back into the shared cooldown, per-move timestamps and
 * per-player reads.
 */
package com.wellevo.linggango.linggango_tweaks.dragon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.DragonPhaseInstance;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class DragonBrain {
    /**
     * reuse is the minimum number of ticks between two starts of the same move, and add checks it
     * against used. ROAR never passes through add, so its zero gap has no effect on scoring.
     */
    public enum Move {
        DIVE(120),
        STRAFE(140),
        ORBS(160),
        METEOR(1100),
        GRAB(300),
        LAND(100),
        BITE(30),
        TAIL(40),
        SLAM(160),
        CHARGE(80),
        BREATH(120),
        SWEEP(160),
        HOP(20),
        TAKEOFF(100),
        ROAR(0),
        COMET(900),
        BLINK(400),
        LASER(280),
        STAR(700),
        STALK(60),
        LANCES(420),
        BLADES(240),
        RIFT(800);

        final int reuse;

        Move(int reuse) {
            this.reuse = reuse;
        }
    }

    /**
     * A candidate move and its score, built by add and consumed by pick.
     */
    private record Option(Move move, double score) {
    }
    private final EnderDragon me;
    /**
     * Per-player observations keyed by UUID, created lazily by read and dropped by prune after 600
     * ticks without an observe.
     */
    private final Map<UUID, Read> reads = new HashMap<>();
    /**
     * Player UUID mapped to the tick at which holdGrounded stops acting on that player.
     */
    private final Map<UUID, Long> grounded = new HashMap<>();
    /**
     * Players already sent an engaged=true message, so engage notifies each player only once until
     * they are removed from this set.
     */
    private final Set<UUID> engaged = new HashSet<>();
    /**
     * Tick at which each move was last started, indexed by Move ordinal.
     */
    private final long[] used = new long[Move.values().length];

    private long now;
    private List<ServerPlayer> fighters = List.of();
    @Nullable
    private UUID target;
    private @Nullable Move last;
    private @Nullable Move before;
    private @Nullable Move signature;
    private @Nullable Vec3 spot;
    /**
     * A value of -1 means no stage has been recorded yet, so the first tick adopts the current
     * stage without announcing it.
     */
    private int stage = -1;
    private boolean roar;
    /**
     * Ticks left before the next decision. Set by moveEnded and decide, and counted down only
     * while the dragon is waiting.
     */
    private int cooldown;
    /**
     * Consecutive waiting ticks. A decision needs at least 3.
     */
    private int idle;
    private int floorY;
    /**
     * Ticks since the dragon last switched between grounded and airborne. It feeds the takeoff and
     * landing scores.
     */
    private int modeTicks;
    private boolean ground;
    /**
     * Damage dealt to the dragon during the current grounded spell, added in dealt and reset on
     * each mode change.
     */
    private float session;
    private boolean crashed;
    /**
     * Passed to DragonArena.restyle every tick and replaced by its result. Once it equals
     * Integer.MAX_VALUE, restyle is no longer called.
     */
    private int spires;
    private long enraged;
    private long enrageReady;
    /**
     * Static flag shared by every brain. While it is set, tick stops before any move is chosen,
     * and collect skips its second player check.
     */
    public static boolean hold;
    @Nullable
    public static Vec3 goal;

    public DragonBrain(EnderDragon self) {
        this.me = self;
        this.cooldown = DragonConfig.i(DragonConfig.GAP_MIN);
        // Long.MIN_VALUE / 2 makes now - used very large without overflowing. With Long.MIN_VALUE
        // itself, the subtraction from a positive now would wrap to a negative number and every
        // move would look as if it had just been used.
        Arrays.fill(used, Long.MIN_VALUE / 2);
    }

    public void tick(ServerLevel level) {
        // This clock drives reuse gaps, read expiry, the enrage window and moveEnded timing, so it
        // must be read before any of them.
        now = level.m_46467_();
        var phase = me.m_31157_().m_31415_().m_7309_();
        // In this one phase, all engaged players are released and nothing else runs for the tick.
        if (phase == EnderDragonPhase.f_31386_) {
            release();
            return;
        }
        if (spires != Integer.MAX_VALUE) {
            // Arena restyling runs before the config check, so it still happens when moves are
            // disabled.
            spires = DragonArena.restyle(level, me, spires);
        }
        var center = DragonMoves.origin(me);
        floorY = DragonMoves.floor(level, center.f_82479_, center.f_82481_);
        // Each fighter is observed exactly once per tick, so every Read trail slot is one tick
        // apart. predict and the velocity maths rely on this spacing.
        fighters = collect(level);
        for (var player : fighters) {
            read(player).observe(player, this);
        }
        prune();
        holdGrounded();
        var down = DragonMoves.grounded(me);
        // A ground/air switch restarts the mode timer and the grounded damage tally.
        if (down != ground) {
            ground = down;
            modeTicks = 0;
            session = 0;
        }
        modeTicks++;
        // This local shadows the time field and holds the dragon's current stage number.
        var now = DragonMoves.stage(me);
        if (stage < 0) {
            stage = now;
        } else if (now > stage) {
            stage = now;
            roar = stage < 3;
            signature = stage == 1 ? Move.LASER : stage == 2 ? Move.METEOR : null;
            announce(stage);
            DragonNetwork.stage(level, me.m_20182_(), floorY);
        }
        // With the config off, reads, stage titles and arena effects still update, but no target
        // or move is chosen.
        if (!DragonConfig.on()) {
            return;
        }
        if (fighters.isEmpty()) {
            target = null;
            return;
        }
        target = pickTarget();
        var phaseNow = me.m_31157_().m_31415_();
        // Once the dragon reaches stage 3 it is forced into the final phase, and every later tick
        // returns at the next check.
        if (stage >= 3 && !(phaseNow instanceof FinalPhase)) {
            DragonMoves.go(me, DragonMoves.FINAL);
            return;
        }
        if (phaseNow instanceof FinalPhase) {
            return;
        }
        // Either of these two phases is replaced with the custom circling phase, and the idle
        // count restarts.
        if (phase == EnderDragonPhase.f_31379_ || phase == EnderDragonPhase.f_31377_) {
            me.m_31157_().m_31416_(DragonMoves.CIRCLE);
            idle = 0;
            return;
        }
        var goal = player(target);
        if (hold) {
            return;
        }
        // A grounded dragon whose target is airborne takes off at once, ignoring cooldown and idle
        // time.
        if (goal != null && read(goal).airborne && down && grounded(phaseNow)) {
            start(Move.TAKEOFF, goal);
            return;
        }
        if (phaseNow instanceof ChasePhase) {
            idle = 0;
            return;
        }
        // Moves are chosen only from ground, circle or this one vanilla phase. Any other phase is
        // still busy with a move.
        var waiting = phaseNow instanceof GroundPhase || phaseNow instanceof CirclePhase || phase == EnderDragonPhase.f_31378_;
        if (!waiting) {
            idle = 0;
            return;
        }
        idle++;
        // The cooldown drains before idle is checked, so both must be satisfied before decide
        // runs.
        if (cooldown > 0) {
            cooldown--;
            return;
        }
        if (idle < 3) {
            return;
        }
        var player = player(target);
        if (player == null) {
            return;
        }
        // The roar queued by a stage change always comes before any scored move or signature.
        if (roar) {
            roar = false;
            start(Move.ROAR, player);
            return;
        }
        decide(player);
    }

    /**
     * Lists the phases that count as the dragon being on the ground for the takeoff check in tick.
     * GroundPhase is the only one also treated as waiting.
     */
    private static boolean grounded(DragonPhaseInstance phase) {
        return phase instanceof GroundPhase || phase instanceof BitePhase || phase instanceof TailPhase || phase instanceof ChargePhase || phase instanceof BreathPhase
                || phase instanceof SweepPhase || phase instanceof GustPhase || phase instanceof HopPhase || phase instanceof StalkPhase || phase instanceof LancePhase
                || phase instanceof BladePhase;
    }

    public boolean flying(ServerPlayer player) {
        return read(player).flying;
    }

    public Vec3 motion(ServerPlayer player) {
        return read(player).motion;
    }

    /**
     * Keeps players who pass the life and mode checks and whose squared distance to the dragon is
     * under ARENA_RANGE squared. When hold is set, the second check is skipped.
     */
    private List<ServerPlayer> collect(ServerLevel level) {
        var range = DragonConfig.d(DragonConfig.ARENA_RANGE);
        var limit = range * range;
        List<ServerPlayer> out = new ArrayList<>();
        for (var player : level.m_6907_()) {
            if (!player.m_6084_() || player.m_5833_() && !hold || player.m_7500_()) {
                continue;
            }
            if (player.m_20280_(me) < limit) {
                out.add(player);
            }
        }
        return out;
    }

    /**
     * Reads expire after 600 ticks unseen. Engaged players are dropped when they are missing, fail
     * the life check, or are more than ARENA_RANGE + 16 away. That margin means a player has to go
     * well past collection range before the engaged flag is cleared on their client.
     */
    private void prune() {
        var left = reads.entrySet().iterator();
        while (left.hasNext()) {
            if (now - left.next().getValue().seen > 600) {
                left.remove();
            }
        }
        var iterator = engaged.iterator();
        while (iterator.hasNext()) {
            var id = iterator.next();
            var player = player(id);
            var range = DragonConfig.d(DragonConfig.ARENA_RANGE) + 16;
            if (player == null || !player.m_6084_() || player.m_20280_(me) > range * range) {
                iterator.remove();
                if (player != null) {
                    DragonNetwork.engage(player, false);
                }
            }
        }
    }

    /**
     * Each tick, for players still inside their deadline, this undoes the two flight states the
     * code tests, so a grounding lasts for the whole window.
     */
    private void holdGrounded() {
        var iterator = grounded.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            // An entry is removed once its deadline is at or before now, so the deadline tick
            // itself is not enforced.
            if (entry.getValue() <= now) {
                iterator.remove();
                continue;
            }
            var player = player(entry.getKey());
            if (player == null || player.m_7500_() || player.m_5833_()) {
                continue;
            }
            if (player.m_21255_()) {
                player.m_36321_();
            }
            var abilities = player.m_150110_();
            if (abilities.f_35935_) {
                abilities.f_35935_ = false;
                player.m_6885_();
            }
        }
    }

    /**
     * Sends engaged=false to every engaged player who can still be found, then forgets all of
     * them.
     */
    public void release() {
        for (var id : engaged) {
            var player = player(id);
            if (player != null) {
                DragonNetwork.engage(player, false);
            }
        }
        engaged.clear();
    }

    /**
     * Looks up the player in the dragon's own level. It returns null for a null id, a level that
     * is not a ServerLevel, or an entity that is not a ServerPlayer.
     */
    private @Nullable ServerPlayer player(@Nullable UUID id) {
        if (id == null || !(me.m_9236_() instanceof ServerLevel level)) {
            return null;
        }
        var entity = level.m_46003_(id);
        return entity instanceof ServerPlayer player ? player : null;
    }

    /**
     * The stored target counts only while that player is also in this tick's fighters list.
     */
    public @Nullable ServerPlayer target() {
        var player = player(target);
        return player != null && fighters.contains(player) ? player : null;
    }

    public List<ServerPlayer> fighters() {
        return fighters;
    }

    public Read read(ServerPlayer player) {
        return reads.computeIfAbsent(player.m_20148_(), id -> new Read());
    }

    public int floorY() {
        return floorY;
    }

    /**
     * Clamps the -1 sentinel to 0 so callers and the score formulas never see a negative stage.
     */
    public int stage() {
        return Math.max(0, stage);
    }

    public void engage(ServerPlayer player) {
        if (engaged.add(player.m_20148_())) {
            DragonNetwork.engage(player, true);
        }
    }

    public void ground(ServerPlayer player, long until) {
        grounded.put(player.m_20148_(), until);
    }

    /**
     * Threat builds up per player and decays by 0.4% per observe. Session damage counts only while
     * grounded, where it pushes the dragon toward takeoff.
     */
    public void dealt(ServerPlayer player, float amount) {
        read(player).threat += amount;
        if (ground) {
            session += amount;
        }
        engage(player);
    }

    public void resolve(ServerPlayer player, Move move, boolean was) {
        read(player).resolve(move, was);
    }

    public void bitten(ServerPlayer player, boolean perfect) {
        var read = read(player);
        read.bites++;
        if (perfect) {
            read.perfect++;
        }
    }

    public boolean enraged() {
        return now < enraged;
    }

    public boolean finale() {
        return stage >= 3;
    }

    /**
     * Enrage needs a single hit of at least ENRAGE_HIT times me.m_21233_() and an elapsed lockout.
     * For example, with now=1000 and ENRAGE_TICKS=200, enraged ends at 1200 and enrageReady is
     * 1800, so the next enrage cannot start for 600 ticks after this one ends.
     */
    public void struck(float amount) {
        if (now < enrageReady || amount < me.m_21233_() * DragonConfig.f(DragonConfig.ENRAGE_HIT)) {
            return;
        }
        var len = DragonConfig.i(DragonConfig.ENRAGE_TICKS);
        // A non-positive configured length turns enrage off without touching the lockout.
        if (len <= 0) {
            return;
        }
        enraged = now + len;
        enrageReady = enraged + 600;
        DragonMoves.sound(me, me.m_20182_(), SoundEvents.f_11894_, 20, 0.5F);
        DragonMoves.sound(me, me.m_20182_(), SoundEvents.f_12363_, 12, 0.5F);
        if (me.m_9236_() instanceof ServerLevel level) {
            DragonMoves.bolt(level, me.m_20185_(), me.m_20186_(), me.m_20189_());
        }
        DragonNetwork.enrage(me, len);
        var text = Component.m_237113_("The dragon is enraged!").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
        for (var player : fighters) {
            player.m_5661_(text, true);
        }
    }

    /**
     * Stage 1 shows Phase II, stage 2 shows Phase III, and stage 3 or higher shows Last Stand in
     * dark red. Titles fade in over 10 ticks, stay for 50 and fade out over 15.
     */
    private void announce(int reached) {
        var title = reached >= 3 ? "Last Stand" : reached == 2 ? "Phase III" : "Phase II";
        var subtitle = reached >= 3 ? "Bring it down before the big explosion." : reached == 2 ? "It's fight or fight now!" : "She stops holding back..";
        var color = reached >= 3 ? ChatFormatting.DARK_RED : ChatFormatting.LIGHT_PURPLE;
        for (var player : fighters) {
            player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 50, 15));
            player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_(title).m_130944_(color, ChatFormatting.BOLD)));
            player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_(subtitle).m_130940_(ChatFormatting.GRAY)));
        }
    }

    public void crashed() {
        crashed = true;
    }

    /**
     * Sets the cooldown before the next decision, using the ground or air gap range for the
     * dragon's current state. Example: min 40, max 80, roll 60, stage 2 gives 60 × 0.7 = 42. A
     * target below 35% health makes it 33.6, and enrage makes it 13.44, which rounds to 13.
     */
    public void moveEnded() {
        var random = me.m_217043_();
        var grounded = DragonMoves.grounded(me);
        var gmin = DragonConfig.i(grounded ? DragonConfig.GROUND_GAP_MIN : DragonConfig.GAP_MIN);
        var gmax = Math.max(gmin, DragonConfig.i(grounded ? DragonConfig.GROUND_GAP_MAX : DragonConfig.GAP_MAX));
        // Each stage shortens the gap by 15%.
        var gap = (gmin + random.m_188503_(gmax - gmin + 1)) * (1.0 - 0.15 * stage());
        var player = target();
        if (player != null && player.m_21223_() < player.m_21233_() * 0.35F) {
            gap *= 0.8;
        }
        // 1600 is 40 blocks squared. A far target halves the gap only while the dragon is
        // airborne.
        if (!grounded && player != null && player.m_20280_(me) > 1600) {
            gap *= 0.5;
        }
        // From stage 1, a chain roll replaces the whole gap with 4 or 10 ticks, and enrage can
        // still shrink that afterwards.
        if (stage() >= 1 && random.m_188500_() < DragonConfig.d(DragonConfig.CHAIN_CHANCE)) {
            gap = grounded ? 4 : 10;
        }
        if (enraged()) {
            gap *= 0.4;
        }
        // idle is reset so the dragon must wait at least 3 ticks in a waiting phase again.
        cooldown = (int) Math.round(gap);
        idle = 0;
    }

    /**
     * Score = 1 − horizontal distance / 90 + min(1.5, threat × 0.04). The current target gets
     * +0.45 so targets do not flip on small differences, and low-health players get +0.3. Example:
     * at 45 blocks with threat 20, the score is 1 − 0.5 + 0.8 = 1.3. Ties keep the earlier player
     * in fighters.
     */
    private @Nullable UUID pickTarget() {
        ServerPlayer best = null;
        var top = -Double.MAX_VALUE;
        for (var player : fighters) {
            var read = read(player);
            var distance = Math.sqrt(horizontal(player.m_20182_()));
            var score = 1 - distance / 90 + Math.min(1.5, read.threat * 0.04);
            if (player.m_20148_().equals(target)) {
                score += 0.45;
            }
            if (player.m_21223_() < player.m_21233_() * 0.35F) {
                score += 0.3;
            }
            if (score > top) {
                top = score;
                best = player;
            }
        }
        return best == null ? null : best.m_20148_();
    }

    /**
     * Squared horizontal distance from the dragon, with y ignored. Callers take sqrt when they
     * need blocks.
     */
    private double horizontal(Vec3 at) {
        var dx = at.f_82479_ - me.m_20185_();
        var dz = at.f_82481_ - me.m_20189_();
        return dx * dx + dz * dz;
    }

    private void decide(ServerPlayer player) {
        var read = read(player);
        // A queued signature move goes first. METEOR needs the dragon airborne, so from the ground
        // it takes off and leaves the signature queued for the next decision.
        if (signature != null) {
            if (signature == Move.METEOR && ground) {
                start(Move.TAKEOFF, player);
                return;
            }
            var next = signature;
            signature = null;
            start(next, player);
            return;
        }
        List<Option> options = new ArrayList<>();
        // Ticks spent standing still, scaled so that 20 ticks or more counts as 1.0.
        var still = Math.min(1, read.still / 20.0);
        if (ground) {
            if (read.airborne) {
                start(Move.TAKEOFF, player);
                return;
            }
            var distance = Math.sqrt(horizontal(player.m_20182_()));
            var angle = Math.abs(DragonMoves.angleTo(me, player.m_20182_()));
            // Stranded means the player is out of reach of ground moves: on a pillar, in one of
            // the tested states, or more than 6 blocks above the dragon.
            var stranded = read.pillar || player.m_21255_() || player.m_20186_() > me.m_20186_() + 6 || player.m_20159_();
            add(options, Move.BITE, distance <= 12 && angle <= 55,
                    1.25 + (distance < 9 ? 0.4 : 0) - read.perfectRate() + read.adapt(Move.BITE));
            add(options, Move.TAIL, distance <= DragonConfig.d(DragonConfig.TAIL_REACH) && angle >= 95,
                    1.5 + read.adapt(Move.TAIL));
            // Counts fighters within 12 blocks horizontally (144 squared). SLAM needs at least
            // one, which can include the target.
            var close = 0;
            for (var other : fighters) {
                if (horizontal(other.m_20182_()) < 144) {
                    close++;
                }
            }
            var origin = DragonMoves.origin(me);
            var outward = new Vec3(player.m_20185_() - origin.f_82479_, 0, player.m_20189_() - origin.f_82481_);
            var push = new Vec3(player.m_20185_() - me.m_20185_(), 0, player.m_20189_() - me.m_20189_());
            // okay is true when the player is within 16 blocks of the arena edge and pushing them
            // away from the dragon would also move them outward from the centre (normalised dot
            // product above 0.3). In that case SLAM gets +0.9.
            var okay = read.edge < 16 && outward.m_82556_() > 1 && push.m_82556_() > 1 && outward.m_82541_().m_82526_(push.m_82541_()) > 0.3;
            add(options, Move.SLAM, close >= 1, 0.45 + 0.35 * close + (okay ? 0.9 : 0) + read.adapt(Move.SLAM));
            // CHARGE loses 1.2 when the dragon has crashed before and a spike lies on the straight
            // path to the player.
            add(options, Move.CHARGE, distance >= 10 && distance <= 36 && angle <= 50,
                    0.9 + (distance > 18 ? 0.5 : 0) + 0.4 * read.bow + 0.3 * still + read.adapt(Move.CHARGE) - (crashed && spikeBetween(player) ? 1.2 : 0));
            add(options, Move.BREATH, distance >= 4 && distance <= DragonConfig.d(DragonConfig.BREATH_RANGE) + 1 && angle <= 45,
                    0.95 + 0.7 * read.shield + 0.3 * still + read.adapt(Move.BREATH));
            add(options, Move.SWEEP, stage() >= 1 && distance >= 6 && distance <= DragonConfig.d(DragonConfig.SWEEP_RANGE) && angle <= 70,
                    0.8 + 0.6 * Math.min(1, read.lateral / 0.15) + read.adapt(Move.SWEEP));
            add(options, Move.LASER, distance >= 8 && distance <= 52 && angle <= 80,
                    1.1 + 0.5 * read.bow + 0.4 * still - 0.6 * read.hidden + read.adapt(Move.LASER) + overdue(Move.LASER));
            add(options, Move.BLINK, distance > 16 || read.bow > 0.5,
                    0.6 + (distance > 22 ? 0.6 : 0) + 0.5 * read.bow + read.adapt(Move.BLINK));
            add(options, Move.LANCES, stage() >= 1 && !stranded && distance <= 32,
                    0.7 + 0.15 * fighters.size() + (distance > 10 ? 0.4 : 0) + 0.3 * still + read.adapt(Move.LANCES));
            add(options, Move.BLADES, distance >= 7 && distance <= 36 && angle <= 60,
                    0.85 + 0.4 * read.bow + (distance > 14 ? 0.3 : 0) + read.adapt(Move.BLADES));
            // HOP is considered only when the player is far, behind the dragon at range, or an
            // archer at range, and only if hopSpot finds a landing point.
            var far = distance > 15 || (angle > 95 && distance > 13) || (read.bow > 0.5 && distance > 12);
            var hop = far && !stranded ? hopSpot(player, read) : null;
            add(options, Move.HOP, hop != null, 0.8 + 0.05 * distance);
            add(options, Move.STALK, !stranded && distance > 14 && distance < 48, 1.2 + 0.04 * distance + 0.3 * read.bow);
            // stuck is the number of seconds in the current mode. Example: 100 ticks gives stuck 5
            // and a base soar of 0.5. Under 4 seconds, without being stranded or taking heavy
            // damage, takeoff gets −1. After GROUND_MAX the +5 bonus makes takeoff almost certain,
            // because pick weights by exp(4 × difference).
            var stuck = modeTicks / 20.0;
            var soar = 0.2 + 0.06 * stuck + (session > me.m_21233_() * 0.12F ? 1.2 : 0) + (stranded ? 1.6 : 0)
                    + (distance > 26 && read.bow > 0.4 ? 0.5 : 0) + (modeTicks > DragonConfig.i(DragonConfig.GROUND_MAX) ? 5 : 0);
            if (stuck < 4 && !stranded && session < me.m_21233_() * 0.12F) {
                soar -= 1.0;
            }
            add(options, Move.TAKEOFF, true, soar);
            var pick = pick(options);
            // This can happen only while TAKEOFF is still inside its 100-tick reuse gap. The
            // dragon retries after 6 ticks.
            if (pick == null) {
                cooldown = 6;
                return;
            }
            // The hop target is stored in spot only for the move that actually starts, since start
            // passes spot to the phase.
            if (pick.move == Move.HOP) {
                spot = hop;
            }
            start(pick.move, player);
            return;
        }
        // Airborne branch: most attacks need the target exposed and not flying, but ORBS is always
        // feasible.
        var exposed = DragonMoves.exposed(player);
        var flying = player.m_21255_();
        var distance = player.m_20270_(me);
        add(options, Move.DIVE, exposed && !flying, 1.0 + 0.6 * still + 0.4 * read.bow + read.adapt(Move.DIVE));
        add(options, Move.STRAFE, exposed && player.m_20096_(),
                0.9 + 0.5 * Math.min(1, read.speed / 0.2) * Math.max(0, read.straight) + (fighters.size() > 1 ? 0.2 : 0) + read.adapt(Move.STRAFE));
        add(options, Move.ORBS, true,
                0.75 + 0.7 * read.hidden + (distance > 40 ? 0.4 : 0) + (read.pillar ? 0.5 : 0) + 0.3 * read.shield + (flying ? 0.4 : 0) + read.adapt(Move.ORBS));
        add(options, Move.METEOR, stage() >= 1, 0.75 + 0.2 * fighters.size() + 0.3 * still + 0.3 * stage());
        add(options, Move.STAR, exposed && !flying, 0.6 + 0.2 * stage() + 0.3 * still + read.adapt(Move.STAR));
        add(options, Move.LASER, distance >= 10 && distance <= 64,
                1.1 + (distance > 30 ? 0.3 : 0) - 0.6 * read.hidden + read.adapt(Move.LASER) + overdue(Move.LASER));
        add(options, Move.GRAB, exposed && !flying && !player.m_20159_(),
                0.55 + (read.pillar ? 0.9 : 0) + 0.5 * read.bow + (read.edge < 12 ? 0.3 : 0) + read.adapt(Move.GRAB));
        add(options, Move.BLINK, exposed && !flying,
                0.45 + (distance > 45 ? 0.7 : 0) + 0.4 * Math.min(1, read.speed / 0.2) + read.adapt(Move.BLINK));
        add(options, Move.COMET, stage() >= 1 && exposed && !flying, 0.85 + 0.25 * stage() + 0.3 * still);
        add(options, Move.LANCES, stage() >= 1 && exposed && !flying, 0.65 + 0.3 * still + 0.2 * stage() + read.adapt(Move.LANCES));
        add(options, Move.BLADES, exposed && !flying && distance <= 46, 0.7 + 0.3 * still + 0.2 * read.bow + read.adapt(Move.BLADES));
        add(options, Move.RIFT, stage() >= 1 && exposed && !flying && player.m_20096_(),
                0.75 + 0.25 * stage() + 0.4 * Math.min(1, read.speed / 0.2) + read.adapt(Move.RIFT));
        // Landing is offered only when the target stands on the ground, is not airborne, and
        // landing finds a spot. Its score grows with time in the air and the target's melee gear.
        var land = player.m_20096_() && !read.airborne ? landing(player, read) : null;
        add(options, Move.LAND, land != null, 0.3 + 0.08 * modeTicks / 20 + 0.4 * read.melee + (stage() >= 2 ? 0.2 : 0));
        var pick = pick(options);
        if (pick == null) {
            // Nothing is feasible in the air, so the dragon waits 20 ticks before trying again.
            cooldown = 20;
            return;
        }
        if (pick.move == Move.LAND) {
            spot = land;
        }
        start(pick.move, player);
    }

    /**
     * Starts a move directly on the current target, skipping feasibility and reuse checks. It
     * returns false with no target, or when LAND or HOP finds no spot. Other moves leave spot
     * unchanged.
     */
    public boolean force(Move move) {
        var player = target();
        if (player == null) {
            return false;
        }
        var read = read(player);
        if (move == Move.LAND) {
            spot = landing(player, read);
        }
        if (move == Move.HOP) {
            spot = hopSpot(player, read);
        }
        if ((move == Move.LAND || move == Move.HOP) && spot == null) {
            return false;
        }
        start(move, player);
        return true;
    }

    /**
     * A move unused for over 1200 ticks gets +0.9, which pulls rarely chosen moves back into play.
     */
    private double overdue(Move move) {
        return now - used[move.ordinal()] > 1200 ? 0.9 : 0;
    }

    /**
     * Infeasible moves and moves still inside their reuse gap are never added. The last move loses
     * 0.6 and the one before it loses 0.25, and a move that is both loses 0.85.
     */
    private void add(List<Option> options, Move move, boolean feasible, double score) {
        if (!feasible || now - used[move.ordinal()] < move.reuse) {
            return;
        }
        if (move == last) {
            score -= 0.6;
        }
        if (move == before) {
            score -= 0.25;
        }
        options.add(new Option(move, score));
    }

    // Weighted random choice, favouring options close to the best score.
    private @Nullable Option pick(List<Option> options) {
        // With no options, the caller sets a short cooldown and waits.
        if (options.isEmpty()) {
            return null;
        }
        var top = -Double.MAX_VALUE;
        for (var option : options) {
            top = Math.max(top, option.score);
        }
        var total = 0.0;
        var weights = new double[options.size()];
        for (var i = 0; i < weights.length; i++) {
            // Weights are exp(4 × (score − top)), so the best option weighs 1. Example: scores 2.0
            // and 1.5 give weights 1 and about 0.135, a split of roughly 88% to 12%.
            weights[i] = Math.exp(4.0 * (options.get(i).score - top));
            total += weights[i];
        }
        var roll = me.m_217043_().m_188500_() * total;
        for (var i = 0; i < weights.length; i++) {
            roll -= weights[i];
            if (roll <= 0) {
                return options.get(i);
            }
        }
        // Reached only if floating-point rounding leaves roll slightly above zero after the last
        // subtraction.
        return options.get(options.size() - 1);
    }

    /**
     * Records the move's use time and shifts the last-two history that add penalises. It also
     * engages the player and saves their position and the dragon-to-player axis, so resolve can
     * later measure which way they dodged.
     */
    private void start(Move move, ServerPlayer player) {
        used[move.ordinal()] = now;
        before = last;
        last = move;
        idle = 0;
        engage(player);
        var read = read(player);
        read.expect(move, me.m_20182_());
        var random = me.m_217043_();
        var id = player.m_20148_();
        switch (move) {
            case DIVE -> DragonMoves.go(me, DragonMoves.APPROACH).setup(id);
            case STRAFE -> DragonMoves.go(me, DragonMoves.STRAFE).setup(id);
            case ORBS -> DragonMoves.go(me, DragonMoves.ORBS).setup(id);
            case METEOR -> DragonMoves.go(me, DragonMoves.METEOR);
            case GRAB -> DragonMoves.go(me, DragonMoves.GRAB).setup(id);
            case LAND -> DragonMoves.go(me, DragonMoves.TOUCHDOWN).setup(spot, id);
            case BITE -> {
                // From stage 1, a bite against a player who often times bites perfectly or keeps a
                // shield up has a 45% chance of a feint delay of at least 6.
                var feint = stage() >= 1 && (read.perfectRate() > 0.3 || read.shield > 0.4) && random.m_188501_() < 0.45F
                        ? 6 + random.m_188503_(9) : 0;
                DragonMoves.go(me, DragonMoves.BITE).setup(id, feint);
            }
            // The tail swings toward the side the target is on, decided by the sign of the angle
            // to them.
            case TAIL -> DragonMoves.go(me, DragonMoves.TAIL).setup(DragonMoves.angleTo(me, player.m_20182_()) > 0 ? -1 : 1);
            case SLAM -> DragonMoves.go(me, DragonMoves.GUST);
            case CHARGE -> DragonMoves.go(me, DragonMoves.CHARGE).setup(id);
            case BREATH -> DragonMoves.go(me, DragonMoves.BREATH).setup(id);
            // The sweep direction follows the sign of the player's smoothed dodge side, so it aims
            // where they tend to step.
            case SWEEP -> DragonMoves.go(me, DragonMoves.SWEEP).setup(id, read.dodgeR >= 0.0 ? 1 : -1);
            case HOP -> DragonMoves.go(me, DragonMoves.HOP).setup(spot, id);
            case TAKEOFF -> DragonMoves.go(me, DragonMoves.LIFT);
            case ROAR -> DragonMoves.go(me, DragonMoves.ROAR);
            case COMET -> DragonMoves.go(me, DragonMoves.COMET).setup(id);
            case BLINK -> DragonMoves.go(me, DragonMoves.BLINK).setup(id);
            case LASER -> DragonMoves.go(me, DragonMoves.BEAM).setup(id);
            case STAR -> DragonMoves.go(me, DragonMoves.STAR).setup(id);
            case STALK -> DragonMoves.go(me, DragonMoves.STALK).setup(id);
            case LANCES -> DragonMoves.go(me, DragonMoves.LANCES).setup(id);
            case BLADES -> DragonMoves.go(me, DragonMoves.BLADES).setup(id);
            case RIFT -> DragonMoves.go(me, DragonMoves.RIFT).setup(id);
        }
    }

    /**
     * Clears the cooldown so a decision can happen as soon as the idle requirement is met.
     */
    public void rush() {
        cooldown = 0;
    }

    /**
     * Samples 8 evenly spaced points from 1/8 of the way to the player up to the player, testing
     * each for a spike within 2 blocks.
     */
    private boolean spikeBetween(ServerPlayer player) {
        var from = me.m_20182_();
        var to = player.m_20182_();
        for (var i = 1; i <= 8; i++) {
            var at = from.m_165921_(to, i / 8.0);
            if (DragonMoves.nearSpike(me.m_9236_(), at.f_82479_, at.f_82481_, 2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A spot is standable if it is at least 8 blocks inside the arena radius, has no spike within
     * 5 blocks, and the centre plus four points 4 blocks away along the x and z axes all have
     * solid floor within 1 block of the given height.
     */
    private boolean standable(double x, double z, int floor) {
        var level = (ServerLevel) me.m_9236_();
        if (DragonMoves.fromOrigin(me, new Vec3(x, 0, z)) > DragonMoves.arenaRadius(me) - 8) {
            return false;
        }
        if (DragonMoves.nearSpike(level, x, z, 5)) {
            return false;
        }
        for (var i = 0; i < 5; i++) {
            var dx = i == 1 ? 4.0 : i == 2 ? -4.0 : 0.0;
            var dz = i == 3 ? 4.0 : i == 4 ? -4.0 : 0.0;
            if (!DragonMoves.solidFloor(level, x + dx, z + dz)) {
                return false;
            }
            if (Math.abs(DragonMoves.floor(level, x + dx, z + dz) - floor) > 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Predicts the player 10 ticks ahead, then tests 12 directions at 30° steps, each at 10 and 13
     * blocks, for 24 candidates. Each must be within 2 blocks of the player's floor height and
     * standable. The score favours the side facing the arena centre, plus up to 0.3 of random
     * jitter. Near the centre, inward is zero and only the jitter decides.
     */
    private @Nullable Vec3 landing(ServerPlayer player, Read read) {
        var at = read.predict(10, this);
        var center = DragonMoves.origin(me);
        var floor = DragonMoves.floor(me.m_9236_(), player.m_20185_(), player.m_20189_());
        var inward = new Vec3(center.f_82479_ - at.f_82479_, 0, center.f_82481_ - at.f_82481_);
        inward = inward.m_82556_() < 1 ? Vec3.f_82478_ : inward.m_82541_();
        Vec3 best = null;
        var top = -Double.MAX_VALUE;
        for (var i = 0; i < 12; i++) {
            var angle = i * Math.PI / 6;
            for (var reach : new double[]{10, 13}) {
                var x = at.f_82479_ + Math.cos(angle) * reach;
                var z = at.f_82481_ + Math.sin(angle) * reach;
                var y = DragonMoves.floor(me.m_9236_(), x, z);
                if (Math.abs(y - floor) > 2 || !standable(x, z, y)) {
                    continue;
                }
                var score = Math.cos(angle) * inward.f_82479_ + Math.sin(angle) * inward.f_82481_ + me.m_217043_().m_188500_() * 0.3;
                if (score > top) {
                    top = score;
                    best = new Vec3(x, y, z);
                }
            }
        }
        return best;
    }

    /**
     * Tests 12 points 8 blocks around the player's position predicted 12 ticks ahead. A point must
     * be 4–24 blocks from the dragon, within 2 blocks of the player's floor height and standable.
     * Nearer points score higher, with up to 0.3 of jitter.
     */
    private @Nullable Vec3 hopSpot(ServerPlayer player, Read read) {
        var at = read.predict(12, this);
        var floor = DragonMoves.floor(me.m_9236_(), player.m_20185_(), player.m_20189_());
        Vec3 best = null;
        var top = -Double.MAX_VALUE;
        for (var i = 0; i < 12; i++) {
            var angle = i * Math.PI / 6;
            var x = at.f_82479_ + Math.cos(angle) * 8;
            var z = at.f_82481_ + Math.sin(angle) * 8;
            var gap = Math.sqrt(horizontal(new Vec3(x, 0, z)));
            if (gap > 24 || gap < 4) {
                continue;
            }
            var y = DragonMoves.floor(me.m_9236_(), x, z);
            if (Math.abs(y - floor) > 2 || !standable(x, z, y)) {
                continue;
            }
            var score = -gap / 24 + me.m_217043_().m_188500_() * 0.3;
            if (score > top) {
                top = score;
                best = new Vec3(x, y, z);
            }
        }
        return best;
    }

    /**
     * One player's observed behaviour, updated once per tick by observe and read by the scoring in
     * decide. Most fields are smoothed averages between 0 and 1.
     */
    public static final class Read {
        /**
         * Ring buffer of the last 10 positions. head is the next slot to write and filled counts
         * the valid entries.
         */
        private final Vec3[] trail = new Vec3[10];
        private int head;
        private int filled;
        Vec3 pos = Vec3.f_82478_;
        Vec3 vel = Vec3.f_82478_;
        double speed;
        double lateral;
        double straight;
        int still;
        float shield;
        float bow;
        float melee;
        float hidden;
        boolean pillar;
        /**
         * Starts large so edge-based bonuses stay off until the first observe.
         */
        double edge = 100;
        double threat;
        long seen;
        int air;
        boolean flying;
        boolean airborne;
        Vec3 motion = Vec3.f_82478_;
        double dodgeR;
        int perfect;
        int bites;
        private final int[] tries = new int[Move.values().length];
        private final int[] hits = new int[Move.values().length];
        private @Nullable Vec3 expectAt;
        private @Nullable Vec3 expectAxis;
        private @Nullable Move expectMove;

        void observe(ServerPlayer player, DragonBrain ctx) {
            if (filled > 0) {
                // motion blends half of its old value with half of the displacement since the last
                // tick. It is skipped on the first sample, when pos is still the zero vector.
                motion = motion.m_82490_(0.5).m_82549_(player.m_20182_().m_82546_(pos).m_82490_(0.5));
            }
            pos = player.m_20182_();
            trail[head] = pos;
            head = (head + 1) % trail.length;
            filled = Math.min(trail.length, filled + 1);
            // Velocity is the horizontal displacement across the last 5 samples divided by their 4
            // tick gaps, then averaged 50/50 with the old value. Example: 2 blocks along x in 4
            // ticks gives 0.5 per tick.
            if (filled >= 5) {
                var back = trail[(head - 5 + trail.length) % trail.length];
                var now = new Vec3((pos.f_82479_ - back.f_82479_) / 4, 0, (pos.f_82481_ - back.f_82481_) / 4);
                vel = vel.m_82490_(0.5).m_82549_(now.m_82490_(0.5));
            }
            speed = vel.m_165924_();
            // With a full trail, this compares the direction of the older half of the path with
            // the newer half: 1 means straight ahead and −1 means a reversal. Halves shorter than
            // 0.3 blocks (0.09 squared) count as 0.
            if (filled == trail.length) {
                var oldest = trail[head];
                var middle = trail[(head + 5) % trail.length];
                var first = new Vec3(middle.f_82479_ - oldest.f_82479_, 0, middle.f_82481_ - oldest.f_82481_);
                var second = new Vec3(pos.f_82479_ - middle.f_82479_, 0, pos.f_82481_ - middle.f_82481_);
                var turn = first.m_82556_() > 0.09 && second.m_82556_() > 0.09 ? first.m_82541_().m_82526_(second.m_82541_()) : 0.0;
                straight += (turn - straight) * 0.2;
            }
            // A speed under 0.03 per tick adds to the still count, and any faster movement resets
            // it to 0.
            still = speed < 0.03 ? still + 1 : 0;
            var toward = new Vec3(pos.f_82479_ - ctx.me.m_20185_(), 0, pos.f_82481_ - ctx.me.m_20189_());
            if (toward.m_82556_() > 1.0e-4) {
                toward = toward.m_82541_();
                // The part of the velocity perpendicular to the line toward the dragon measures
                // side-stepping, which boosts SWEEP.
                var side = Math.abs(vel.f_82479_ * -toward.f_82481_ + vel.f_82481_ * toward.f_82479_);
                lateral += (side - lateral) * 0.15;
            }
            shield = ema(shield, player.m_21254_() ? 1 : 0);
            var main = player.m_21205_().m_41720_();
            var drawing = player.m_6117_() && player.m_21211_().m_41720_() instanceof ProjectileWeaponItem;
            bow = ema(bow, drawing ? 1 : main instanceof ProjectileWeaponItem ? 0.6F : 0);
            melee = ema(melee, main instanceof SwordItem || main instanceof AxeItem || main instanceof TridentItem ? 1 : 0);
            hidden = ema(hidden, DragonMoves.exposed(player) ? 0 : 1);
            // Standing more than 6 blocks above the arena floor counts as pillaring.
            pillar = !player.m_21255_() && player.m_20096_() && player.m_20186_() > ctx.floorY + 6;
            air = player.m_20096_() ? 0 : air + 1;
            var lift = player.m_20186_() - DragonMoves.floor(player.m_9236_(), player.m_20185_(), player.m_20189_());
            // Besides the two directly tested states, the player counts as flying after more than
            // 8 ticks off the ground while over 3.5 blocks above the floor below them.
            flying = player.m_21255_() || player.m_150110_().f_35935_ || air > 8 && lift > 3.5;
            airborne = flying || player.m_20186_() > ctx.floorY + 5;
            edge = DragonMoves.arenaRadius(ctx.me) - DragonMoves.fromOrigin(ctx.me, pos);
            // Threat halves in about 173 observes (0.996^173 ≈ 0.5).
            threat *= 0.996;
            seen = ctx.now;
        }

        /**
         * Moves 5% of the way toward the sample on each call, so a steady behaviour reaches about
         * 64% after 20 ticks.
         */
        private static float ema(float current, float sample) {
            return current + (sample - current) * 0.05F;
        }

        /**
         * Projects the horizontal velocity at most 30 ticks ahead and keeps the current y. Results
         * outside arenaRadius − 1 are pulled back onto that circle around the origin.
         */
        public Vec3 predict(double ticks, DragonBrain ctx) {
            var t = Math.min(ticks, 30.0);
            var at = pos.m_82520_(vel.f_82479_ * t, 0, vel.f_82481_ * t);
            var center = DragonMoves.origin(ctx.me);
            var out = new Vec3(at.f_82479_ - center.f_82479_, 0, at.f_82481_ - center.f_82481_);
            var radius = DragonMoves.arenaRadius(ctx.me) - 1;
            if (out.m_82553_() > radius) {
                at = new Vec3(center.f_82479_ + out.m_82541_().f_82479_ * radius, at.f_82480_, center.f_82481_ + out.m_82541_().f_82481_ * radius);
            }
            return at;
        }

        void expect(Move move, Vec3 at) {
            var axis = new Vec3(pos.f_82479_ - at.f_82479_, 0, pos.f_82481_ - at.f_82481_);
            // The axis points from the dragon to the player. If they overlap, it falls back to +x
            // so the normalisation never divides by zero.
            expectAxis = axis.m_82556_() < 1.0e-4 ? new Vec3(1, 0, 0) : axis.m_82541_();
            expectAt = pos;
            expectMove = move;
        }

        /**
         * Counts tries and hits per move. If this matches the pending expectation, the player's
         * sideways shift across the saved axis, clamped to ±6 blocks, is blended into dodgeR at
         * 35% weight and the expectation is cleared.
         */
        void resolve(Move move, boolean hit) {
            tries[move.ordinal()]++;
            if (hit) {
                hits[move.ordinal()]++;
            }
            if (expectMove == move && expectAt != null && expectAxis != null) {
                var dx = pos.f_82479_ - expectAt.f_82479_;
                var dz = pos.f_82481_ - expectAt.f_82481_;
                var right = Mth.m_14008_(dx * -expectAxis.f_82481_ + dz * expectAxis.f_82479_, -6, 6);
                dodgeR = dodgeR * 0.65 + right * 0.35;
                expectAt = null;
                expectMove = null;
            }
        }

        /**
         * Hit rate with one hit and two tries added in advance, turned into a bonus: untried gives
         * 0.5 → +0.12, 3 of 4 gives 0.667 → +0.32, and 0 of 8 gives 0.1 → −0.36.
         */
        double adapt(Move move) {
            var rate = (hits[move.ordinal()] + 1.0) / (tries[move.ordinal()] + 2.0);
            return (rate - 0.4) * 1.2;
        }

        /**
         * The +2 keeps the rate at zero with no bites and stops a single perfect bite from reading
         * as 100%.
         */
        double perfectRate() {
            return perfect / (bites + 2.0);
        }
    }
}
