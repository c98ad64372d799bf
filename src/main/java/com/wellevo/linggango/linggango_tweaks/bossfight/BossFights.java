/*
 * Tracks server-side mobs whose type has a definition in BossFightDefs and adds fight behaviour to
 * them on every server tick. onJoin strips listed goals, restores earned enrage and stores a fresh
 * State in ACTIVE. onServerTick then calls tick for each live entry, which triggers health phases,
 * runs a pull in progress, remembers the player target, counts how long that player stays
 * unreachable and, when Hit Indicator is loaded, paces strikes on a cooldown. Phase progress lives
 * in the boss's persistent data, while State is rebuilt on each join. A runtime error adds the
 * boss's type to BROKEN, which ends tracking for every mob of that type.
 */
package com.wellevo.linggango.linggango_tweaks.bossfight;

import com.wellevo.hit_indicator.api.HitIndicatorApi;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Data-driven boss fight tweaks: health phases that summon adds and enrage the boss, a pull for targets the boss
 * cannot reach, and paced strikes through Hit Indicator. Everything is declared in {@link BossFightDefs}.
 *
 * <p>A boss type that throws is disabled and logged once.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public final class BossFights {
    /**
     * Receives the busy-field warnings and the one-time error logged when a boss type is disabled.
     */
    private static final Logger LOG = LogUtils.getLogger();
    /**
     * Read once; every Strikes call sits behind this flag, so HitIndicatorApi is only called when
     * that mod is present.
     */
    private static final boolean HIT_INDICATOR = ModList.get().isLoaded("hit_indicator");

    /**
     * Count of phases already triggered, stored in persistent data; a boss without the key reads
     * 0, so its first phase is next.
     */
    private static final String PHASE_KEY = "lt_fight_phase";
    /** Tag marking entities summoned by a boss phase. */
    private static final String ADD_TAG = "lt_boss_add";
    /** No engagement before this many ticks have passed since the boss was tracked. */
    private static final int GRACE_TICKS = 200;

    /**
     * Ticks between the pull warning and the yank; pullStep counts it down by one each tick.
     */
    private static final int PULL_WINDUP = 20;
    /** Ticks between path checks; pathfinding is not free. */
    private static final int PATH_CHECK = 20;
    /** Beyond this distance the boss does not fight its target. */
    private static final double FIGHT_RANGE = 24.0;

    /**
     * Base melee distance in blocks; unreachable adds half the boss width to it, while the strike
     * reach adds half the width minus 0.3.
     */
    private static final double MELEE_REACH = 3.5;
    /** How long the last player target is remembered after the boss drops it. */
    private static final int MEMORY_TICKS = 200;
    /** Height on the boss, as a share of its height, that the pull aims at. */
    private static final double CUT_HEIGHT_FRACTION = 0.3;

    /**
     * Keyed by object identity; an entry leaves when its boss is removed, dies, throws, or the
     * server stops.
     */
    private static final Map<Mob, State> ACTIVE = new IdentityHashMap<>();
    /** Reflected once per boss class, not once per tick. */
    private static final Map<Class<?>, List<EntityDataAccessor<?>>> BUSY_FIELDS = new HashMap<>();
    /**
     * Entity types disabled after an error; nothing in this class removes entries, so a type stays
     * off while the class is loaded.
     */
    private static final Set<EntityType<?>> BROKEN = new HashSet<>();

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        // Registering the definitions as a reload listener makes them load with data packs and
        // reload on /reload.
        event.addListener(BossFightDefs.INSTANCE);
    }

    /**
     * Starts tracking a boss with a definition when it joins a server level. Listed goals are removed and the
     * enrage earned in earlier phases is restored.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onJoin(EntityJoinLevelEvent event) {
        // LOWEST priority means this handler runs after the other handlers of this event.
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof Mob boss))
            return;
        // Early exit when no definitions are loaded at all.
        if (!BossFightDefs.any())
            return;
        // A null definition means the type is not a boss.
        BossFightDefs.Def def = BossFightDefs.get(boss.getType());
        if (def == null || BROKEN.contains(boss.getType()))
            return;
        // Setup errors disable the type before the boss is ever tracked.
        try {
            removeGoals(boss, def);
            reapplyEnrage(boss, def);
        } catch (RuntimeException e) {
            broke(boss, e);
            return;
        }
        // The first strike waits a full interval of engaged ticks. A boss joining again replaces
        // its State, resetting age, memory and the adds list.
        ACTIVE.put(boss, new State(def, def.strike() == null ? 0 : def.strike().interval()));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so each boss ticks once per server tick.
        if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty())
            return;
        // The explicit iterator lets entries be removed during the loop.
        Iterator<Map.Entry<Mob, State>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Mob, State> entry = it.next();
            Mob boss = entry.getKey();
            // An unloaded boss loses its State here, but its phase count stays in persistent data.
            if (boss.isRemoved()) {
                it.remove();
                continue;
            }
            // Another boss of the same type may have thrown earlier in this same loop.
            if (BROKEN.contains(boss.getType())) {
                it.remove();
                continue;
            }
            try {
                tick(boss, entry.getValue());
            } catch (RuntimeException e) {
                broke(boss, e);
                it.remove();
            }
        }
    }

    /** The summons die with the boss. */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Mob boss))
            return;
        // Remove returns null for mobs that were never tracked, which ends the handler for
        // ordinary mobs.
        State state = ACTIVE.remove(boss);
        if (state == null)
            return;
        // Adds are discarded rather than killed, so they fire no death of their own.
        for (Entity add : state.adds) {
            if (add.isAlive())
                add.discard();
        }
    }

    /** No drops and no XP from summoned adds. The boss keeps both. */
    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        // Cancelling drops the whole drop list of any tagged entity.
        if (event.getEntity().getTags().contains(ADD_TAG))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onExperience(LivingExperienceDropEvent event) {
        if (event.getEntity().getTags().contains(ADD_TAG))
            event.setDroppedExperience(0);
    }

    // Forget tracked bosses when the server stops.
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Only ACTIVE is cleared; BUSY_FIELDS and BROKEN keep their entries.
        ACTIVE.clear();
    }

    private static void tick(Mob boss, State state) {
        // Age counts from tracking, even while AI is off; 200 ticks of grace is ten seconds at 20
        // ticks per second.
        state.age++;
        if (boss.isNoAi() || boss.isDeadOrDying() || state.age < GRACE_TICKS)
            return;
        // The cast holds because onJoin skips client levels.
        ServerLevel level = (ServerLevel) boss.level();

        // Phases run before the pull branch, so they still trigger while a pull winds up.
        phases(boss, state, level);
        // A non-negative windup means a pull is in progress; it takes over the tick until it ends.
        if (state.pullWindup >= 0) {
            pullStep(boss, state, level);
            return;
        }

        // Remember the player the boss is fighting right now.
        if (boss.getTarget() instanceof ServerPlayer current && fair(current)) {
            state.lastTarget = current;
            state.lastTargetAge = state.age;
        }
        // Example: a target last seen at age 500 stays remembered up to age 700, if still fair and
        // in this level.
        ServerPlayer remembered = state.lastTarget != null && state.age - state.lastTargetAge <= MEMORY_TICKS
                && fair(state.lastTarget) && state.lastTarget.level() == level ? state.lastTarget : null;
        boolean attacking = boss.getTarget() instanceof ServerPlayer;

        // The boss lost its target but still remembers a player in range: pull them back if they stay unreachable.
        if (!attacking && remembered != null && state.def.pull() != null
                && boss.distanceTo(remembered) <= FIGHT_RANGE && !busy(boss, state.def)) {
            // Each failed check adds 20 ticks; with a pull after of 100, five failed checks in a
            // row start the pull, and one success resets the count.
            if (state.age % PATH_CHECK == 0) {
                state.unreachable = unreachable(boss, remembered) ? state.unreachable + PATH_CHECK : 0;
                if (state.unreachable >= state.def.pull().after())
                    startPull(boss, state, level, remembered);
            }
            return;
        }

        // No player target, an unfair one, or one beyond 24 blocks resets the unreachable count.
        if (!(boss.getTarget() instanceof ServerPlayer target)
                || !fair(target) || boss.distanceTo(target) > FIGHT_RANGE) {
            state.unreachable = 0;
            return;
        }

        // Busy covers both the listed entity data and a Hit Indicator wind-up or hold.
        boolean busy = busy(boss, state.def);
        if (HIT_INDICATOR && Strikes.windingUp(boss))
            busy = true;

        // A busy boss skips the check without resetting the count, so progress toward a pull is
        // kept.
        if (state.def.pull() != null && !busy && state.age % PATH_CHECK == 0) {
            state.unreachable = unreachable(boss, target) ? state.unreachable + PATH_CHECK : 0;
            if (state.unreachable >= state.def.pull().after()) {
                startPull(boss, state, level, target);
                return;
            }
        }

        BossFightDefs.Strike strike = state.def.strike();
        if (strike == null || !HIT_INDICATOR)
            return;
        // The cooldown runs down before the busy test, so it keeps falling while the boss is busy.
        if (state.strikeCooldown > 0) {
            state.strikeCooldown--;
            return;
        }
        if (busy)
            return;
        // Melee reach grows with the boss's width.
        double reach = MELEE_REACH + Math.max(0.0, boss.getBbWidth() * 0.5 - 0.3);
        // Example: a boss 3 blocks wide has reach 3.5 + (1.5 - 0.3) = 4.7 blocks.
        if (boss.distanceTo(target) > reach || !boss.hasLineOfSight(target))
            return;
        AttributeInstance attack = boss.getAttribute(Attributes.ATTACK_DAMAGE);
        // Mobs with no attack damage attribute or a value of 0 or less never strike.
        if (attack == null || attack.getValue() <= 0)
            return;
        // Damage scales the attack value; an attack of 10 with a multiplier of 1.5 deals 15.
        float amount = (float) (attack.getValue() * strike.damage());
        // With a sure share of 0.25, about one strike in four is the sure-hit kind.
        boolean sure = boss.getRandom().nextDouble() < strike.sureShare();
        // The cooldown resets only when the strike is accepted; an enraged boss waits 60 percent,
        // truncated, so an interval of 45 becomes 27.
        if (Strikes.strike(boss, target, amount, sure))
            state.strikeCooldown = enraged(boss)
                    ? (int) (strike.interval() * 0.6)
                    : strike.interval();
    }

    private static boolean fair(ServerPlayer player) {
        // Creative players, spectators and dead players are never targeted, remembered or pulled.
        return !player.isCreative() && !player.isSpectator() && player.isAlive();
    }

    // Phases & Adds
    private static void phases(Mob boss, State state, ServerLevel level) {
        List<BossFightDefs.Phase> phases = state.def.phases();
        if (phases.isEmpty())
            return;
        // Phases are consumed in list order, and at most one per tick.
        int done = boss.getPersistentData().getInt(PHASE_KEY);
        if (done >= phases.size())
            return;
        BossFightDefs.Phase next = phases.get(done);
        // Example: with phases below 0.66 and 0.33, a boss knocked to 30 percent triggers the
        // first phase now and the second on the next tick.
        if (boss.getHealth() / boss.getMaxHealth() > next.below())
            return;

        // The count is stored before adds spawn, so a spawn that throws does not retrigger the
        // phase.
        boss.getPersistentData().putInt(PHASE_KEY, done + 1);
        // The target is read once for all adds and may be null or not a player.
        LivingEntity target = boss.getTarget();
        for (BossFightDefs.Add add : next.adds())
            for (int i = 0; i < add.count(); i++)
                spawnAdd(boss, add.type(), target, level, state);
        // Each enraging phase replaces the earlier modifier, so a later, smaller enrage lowers the
        // speed bonus.
        if (next.enrage() > 0)
            applyEnrage(boss, next.enrage());

        String key = next.enrage() > 0
                ? "linggango_tweaks.boss_fight.enrage"
                : "linggango_tweaks.boss_fight.adds";
        Component line = Component.translatable(key, boss.getDisplayName());
        // Players within 48 blocks of the boss's box see the line on the action bar.
        for (ServerPlayer player : level.getEntitiesOfClass(ServerPlayer.class,
                boss.getBoundingBox().inflate(48))) {
            player.displayClientMessage(line, true);
        }
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 2.0F, 0.7F);
    }

    private static void spawnAdd(Mob boss, EntityType<?> type, LivingEntity target, ServerLevel level, State state) {
        // A type that cannot be created spawns nothing, and the phase still counts as done.
        Entity entity = type.create(level);
        if (entity == null)
            return;
        Vec3 spot = boss.position();
        // Up to eight random spots on a ring of 3 to 5 blocks plus half the boss width are tried;
        // a spot needs room for the add and a non-air block below. Failing all, the add appears at
        // the boss's position.
        for (int attempt = 0; attempt < 8; attempt++) {
            double angle = boss.getRandom().nextDouble() * Math.PI * 2;
            double dist = 3.0 + boss.getRandom().nextDouble() * 2.0 + boss.getBbWidth() * 0.5;
            Vec3 at = boss.position().add(Math.cos(angle) * dist, 0, Math.sin(angle) * dist);
            entity.moveTo(at.x, at.y, at.z, boss.getYRot(), 0);
            if (level.noCollision(entity) && !level.getBlockState(BlockPos.containing(at).below()).isAir()) {
                spot = at;
                break;
            }
        }
        // Final placement gets a random yaw, whichever spot won.
        entity.moveTo(spot.x, spot.y, spot.z, boss.getRandom().nextFloat() * 360, 0);
        entity.addTag(ADD_TAG);
        if (entity instanceof Mob mob) {
            // Finalized as a summoned mob with no group data or spawn tag before it enters the
            // level.
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(BlockPos.containing(spot)),
                    MobSpawnType.MOB_SUMMONED, null, null);
            // Persistence keeps adds from despawning before the boss dies.
            mob.setPersistenceRequired();
            if (target != null)
                mob.setTarget(target);
            // Make adds easy to spot.
            mob.addEffect(new MobEffectInstance(MobEffects.GLOWING, 1200, 0, false, false));
        }
        // Particles are sent even if the level then refuses the entity.
        level.sendParticles(ParticleTypes.SOUL, spot.x, spot.y + 0.5, spot.z, 12, 0.4, 0.6, 0.4, 0.02);
        // Only adds the level accepted are tracked for cleanup on the boss's death.
        if (level.addFreshEntity(entity))
            state.adds.add(entity);
    }

    // Enrage
    private static final UUID ENRAGE_ID = UUID.fromString("5b3f0c8e-9d55-4f0e-a2a1-6f3b7d1e2c41");

    private static boolean enraged(Mob boss) {
        AttributeInstance speed = boss.getAttribute(Attributes.MOVEMENT_SPEED);
        // A boss without a movement speed attribute never counts as enraged.
        return speed != null && speed.getModifier(ENRAGE_ID) != null;
    }

    /** Replaces any earlier enrage modifier instead of stacking on it. */
    private static void applyEnrage(Mob boss, double amount) {
        AttributeInstance speed = boss.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed == null)
            return;
        speed.removeModifier(ENRAGE_ID);
        // MULTIPLY_BASE adds amount times the base value; a base of 0.25 with amount 0.5 gains
        // 0.125. Permanent modifiers are saved with the entity.
        speed.addPermanentModifier(new AttributeModifier(ENRAGE_ID, "Boss enrage", amount,
                AttributeModifier.Operation.MULTIPLY_BASE));
    }

    private static void reapplyEnrage(Mob boss, BossFightDefs.Def def) {
        int done = boss.getPersistentData().getInt(PHASE_KEY);
        double amount = 0;
        // The largest enrage among completed phases is used, and the loop stops at the list size
        // if the definition now has fewer phases.
        for (int i = 0; i < Math.min(done, def.phases().size()); i++)
            amount = Math.max(amount, def.phases().get(i).enrage());
        if (amount > 0)
            applyEnrage(boss, amount);
    }

    // Catch up
    private static boolean unreachable(Mob boss, ServerPlayer target) {
        // A target this close counts as reachable without running the pathfinder.
        if (boss.distanceTo(target) <= MELEE_REACH + boss.getBbWidth() * 0.5)
            return false;
        Path path = boss.getNavigation().createPath(target, 0);
        // A missing path, or one that ends short of the target, counts as unreachable.
        return path == null || !path.canReach();
    }

    /**
     * Removes the goals whose class, or one of its superclasses, is named in the definition.
     */
    private static void removeGoals(Mob boss, BossFightDefs.Def def) {
        if (def.removeGoals().isEmpty())
            return;
        // Goals matching a listed class name are removed from the goal selector only.
        boss.goalSelector.removeAllGoals(goal -> named(goal, def.removeGoals()));
    }

    /** Walks the class hierarchy so an entry also matches subclasses of the named goal. */
    private static boolean named(Goal goal, List<String> names) {
        // getName gives binary names, so nested goal classes must be listed with a dollar sign.
        for (Class<?> c = goal.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            if (names.contains(c.getName()))
                return true;
        }
        return false;
    }

    // Pull
    private static void startPull(Mob boss, State state, ServerLevel level, ServerPlayer target) {
        // Resetting the count here means a cancelled pull must build up again from zero.
        state.unreachable = 0;
        state.pullWindup = PULL_WINDUP;
        state.pullTarget = target;
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                SoundEvents.f_215772_, SoundSource.HOSTILE, 1.5F, 1.4F);
        // The warning goes to the pulled player's action bar only.
        target.displayClientMessage(Component.translatable(
                "linggango_tweaks.boss_fight.pull", boss.getDisplayName()), true);
    }

    /** Winds up the pull, then yanks the target toward the boss; cancels if the target is no longer fair game. */
    private static void pullStep(Mob boss, State state, ServerLevel level) {
        ServerPlayer target = state.pullTarget;
        // The pull is cancelled if the target dies, turns creative or spectator, changes level or
        // is more than 36 blocks away.
        if (target == null || !fair(target) || target.level() != level
                || boss.distanceTo(target) > 36.0) {
            state.pullWindup = -1;
            state.pullTarget = null;
            return;
        }
        // A windup of 20 gives 20 wind-up ticks with the chain drawn on ten of them; the yank
        // comes on the 21st tick, and the counter ends at -1.
        if (state.pullWindup-- > 0) {
            if (state.pullWindup % 2 == 0)
                chain(level, boss, target);
            return;
        }
        state.pullTarget = null;

        // Aim at a point low on the boss's body.
        Vec3 to = boss.position().add(0, boss.getBbHeight() * CUT_HEIGHT_FRACTION, 0)
                .subtract(target.position());
        // A target within half a block of the aim point is not moved, and the pull simply ends.
        double length = to.length();
        if (length < 0.5)
            return;
        // Farther targets are pulled harder, up to a cap.
        double strength = Math.min(state.def.pull().strength() * (0.6 + length / 12.0), 3.0);
        Vec3 push = to.normalize().scale(strength);
        // Vertical speed is kept between 0.3 and 0.8.
        target.setDeltaMovement(push.x, Math.max(0.3, Math.min(push.y, 0.8)), push.z);
        // Flagging the player and sending the motion packet makes the client apply the new
        // velocity.
        target.hurtMarked = true;
        target.connection.send(new ClientboundSetEntityMotionPacket(target));
        // Clearing fall distance keeps earlier falling from adding to damage after the yank.
        target.fallDistance = 0.0f;
        // Retargeting the boss and refreshing the memory time lets the fight resume at once.
        boss.setTarget(target);
        state.lastTargetAge = state.age;
        level.playSound(null, target.getX(), target.getY(), target.getZ(),
                SoundEvents.CHAIN_BREAK, SoundSource.HOSTILE, 1.5F, 0.6F);
    }

    private static void chain(ServerLevel level, Mob boss, ServerPlayer target) {
        Vec3 from = boss.position().add(0, boss.getBbHeight() * 0.6, 0);
        Vec3 to = target.position().add(0, 1.0, 0);
        Vec3 step = to.subtract(from);
        // Example: a 10 block gap gives 16 segments and 17 particles, both ends included; 24
        // segments is the maximum.
        int points = Math.min(24, (int) (step.length() * 1.5) + 1);
        for (int i = 0; i <= points; i++) {
            Vec3 p = from.add(step.scale(i / (double) points));
            level.sendParticles(ParticleTypes.f_235898_, p.x, p.y, p.z, 1, 0, 0, 0, 0);
        }
    }

    // Per-boss fight state
    private static final class State {
        final BossFightDefs.Def def;
        /**
         * Ticks since tracking began; the grace period, path checks and memory are all measured
         * against it.
         */
        int age;
        int strikeCooldown;
        /**
         * Ticks the current target has failed path checks, in steps of 20.
         */
        int unreachable;
        /**
         * -1 means no pull; 0 or more is the remaining wind-up.
         */
        int pullWindup = -1;
        ServerPlayer pullTarget;
        ServerPlayer lastTarget;
        /**
         * Age when lastTarget was last seen or pulled.
         */
        int lastTargetAge;
        final List<Entity> adds = new ArrayList<>();

        State(BossFightDefs.Def def, int strikeInterval) {
            this.def = def;
            this.strikeCooldown = strikeInterval;
        }
    }

    private static boolean busy(Mob boss, BossFightDefs.Def def) {
        // Bosses without busy names are never busy from entity data.
        if (def.busy().isEmpty())
            return false;
        for (EntityDataAccessor<?> accessor : busyFields(boss.getClass(), def.busy())) {
            Object value = boss.getEntityData().get(accessor);
            // Only Integer and Boolean values are read; a value of any other type never marks the
            // boss busy.
            if (value instanceof Integer i && i > 0)
                return true;
            if (value instanceof Boolean b && b)
                return true;
        }
        return false;
    }

    private static List<EntityDataAccessor<?>> busyFields(Class<?> type, List<String> names) {
        // The cache key is the class alone, so the names passed on the first call for a class
        // decide the result for every later call.
        return BUSY_FIELDS.computeIfAbsent(type, t -> {
            List<EntityDataAccessor<?>> found = new ArrayList<>();
            for (String name : names) {
                // The first class declaring the name ends the walk, whether or not the field was
                // usable.
                for (Class<?> c = t; c != null && c != Object.class; c = c.getSuperclass()) {
                    try {
                        Field field = c.getDeclaredField(name);
                        // A field that exists but is not the right kind is skipped, not a crash.
                        if (Modifier.isStatic(field.getModifiers())
                                && EntityDataAccessor.class.isAssignableFrom(field.getType())) {
                            field.setAccessible(true);
                            // A null receiver is enough because only static fields get here.
                            found.add((EntityDataAccessor<?>) field.get(null));
                        }
                        break;
                    } catch (NoSuchFieldException e) {
                        // Walk the superclass chain.
                    } catch (ReflectiveOperationException e) {
                        // Any other reflection failure abandons that name.
                        break;
                    }
                }
            }
            // Logged once per class, since the result is cached.
            if (found.size() < names.size()) {
                LOG.warn("Boss fights: {} of {} busy fields found on {}",
                        found.size(), names.size(), t.getName());
            }
            // The cached list is immutable.
            return List.copyOf(found);
        });
    }

    private static void broke(Mob mob, RuntimeException e) {
        // Set.add returns true only on the first failure, so each type is logged once.
        if (BROKEN.add(mob.getType()))
            LOG.error("Boss fights: disabled for {} after an error", EntityType.getKey(mob.getType()), e);
    }

    private static final class Strikes {
        static boolean windingUp(Mob boss) {
            // True while Hit Indicator reports the boss winding up or holding an attack.
            return HitIndicatorApi.isWindingUp(boss) || HitIndicatorApi.isHeld(boss);
        }

        static boolean strike(Mob boss, ServerPlayer target, float amount, boolean sure) {
            // The return value tells tick whether to reset the cooldown; sure picks SURE_HIT,
            // otherwise SLAM.
            return HitIndicatorApi.strike(boss, target, boss.damageSources().mobAttack(boss), amount,
                    sure ? HitIndicatorApi.HeavyKind.SURE_HIT : HitIndicatorApi.HeavyKind.SLAM, 0);
        }
    }

    private BossFights() {
    }
}
