/*
 * Keeps one DragonBrain for each Ender Dragon on the server and routes Forge events into it. A
 * dragon in a server level gets its brain lazily on the first living tick where it has a fight and
 * is alive, and ticks it from then on. Hurt and damage events report player hits to that brain,
 * and they let it engage players or ignite what it strikes. When the dragon leaves the level, its
 * brain is removed and released. A dragon death records a time and a centre per level, so items
 * that spawn soon after near that spot are thrown onto the surrounding floor. The lt_dragon
 * command tree toggles shared static DragonBrain fields, grounds a dragon, forces moves and
 * previews effects.
 */
package com.wellevo.linggango.linggango_tweaks.dragon;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Owns every enhanced dragon's brain and forwards the game's events to it.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DragonDirector {
    /**
     * Weak keys let an entry go once nothing else holds the dragon, but only onLeave calls
     * release, so an entry dropped by the collector is never released. The map is shared by every
     * handler, the commands and moveEnded.
     */
    private static final Map<EnderDragon, DragonBrain> BRAINS = new WeakHashMap<>();

    /** Where the fight last ended, for the loot drop that follows a death. */
    private static final Map<ServerLevel, Death> DEATHS = new WeakHashMap<>();
    /** Ticks after a death during which dropped items near the portal are moved aside. */
    private static final long DROP_WINDOW = 600;
    /** Radius around the portal within which a dropped item gets moved aside. */
    private static final double PORTAL_CLEAR = 6;

    /**
     * time is the level's game time read at death, and portal is DragonMoves.center of the dead
     * dragon. onJoin measures DROP_WINDOW and PORTAL_CLEAR against these values.
     */
    private record Death(long time, Vec3 portal) {
    }

    private DragonDirector() {
    }

    /**
     * Returns null for a dragon that has not yet passed the checks in onTick, or after onLeave has
     * removed it.
     */
    @Nullable
    public static DragonBrain brain(EnderDragon dragon) {
        return BRAINS.get(dragon);
    }

    // ---- fight loop -----------------------------------------------------------------------

    @SubscribeEvent
    public static void onTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof EnderDragon dragon)
                || !(dragon.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // only a living dragon that belongs to a fight gets a brain
        if (dragon.m_31158_() == null || !dragon.m_6084_()) {
            return;
        }
        // The brain is built from the dragon on the first qualifying tick and reused on every
        // later one, so its state lasts as long as the map entry.
        BRAINS.computeIfAbsent(dragon, DragonBrain::new).tick(level);
    }

    // ---- damage ---------------------------------------------------------------------------

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHurt(LivingHurtEvent event) {
        // LOWEST priority runs after listeners at higher priorities, so the amount seen here
        // already carries their changes.
        if (event.getEntity() instanceof EnderDragon dragon) {
            // in the final phase, damage outside the tag is reshaped by the phase
            if (dragon.m_31157_().m_31415_() instanceof FinalPhase last
                    && !event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
                // setAmount runs before the brain is told, so dealt below receives the amount as
                // reshaped by FinalPhase.struck.
                event.setAmount(last.struck(event.getAmount()));
            }
            DragonBrain brain = BRAINS.get(dragon);
            // Only hits whose source entity is a ServerPlayer are credited to that player. Other
            // sources still pass through the phase reshaping above.
            if (brain != null && event.getSource().m_7639_() instanceof ServerPlayer player) {
                brain.dealt(player, event.getAmount());
            }
            // Returning here keeps a dragon that is itself the target from being handled by the
            // player branch below.
            return;
        }
        // a player hit by the dragon is engaged by its brain
        if (event.getEntity() instanceof ServerPlayer player
                && event.getSource().m_7639_() instanceof EnderDragon dragon) {
            DragonBrain brain = BRAINS.get(dragon);
            if (brain != null) {
                brain.engage(player);
            }
        }
    }

    /**
     * Denies natural spawns in the End within reach of a living dragon's arena. An enderman
     * occasionally gets through while fewer than three are alive around the arena.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onSpawn(MobSpawnEvent.SpawnPlacementCheck event) {
        // Cheap checks come first: with no brains there is no arena to protect, and spawns of
        // other types pass untouched.
        if (event.getSpawnType() != MobSpawnType.NATURAL || BRAINS.isEmpty()) {
            return;
        }
        ServerLevel level = event.getLevel().m_6018_();
        if (level.m_46472_() != Level.f_46430_) {
            return;
        }
        Vec3 at = Vec3.m_82539_(event.getPos());
        for (EnderDragon dragon : BRAINS.keySet()) {
            // The protected zone is the arena radius plus 48 blocks from the dragon's origin. For
            // example, a radius of 100 gives a reach of 148, so a spawn 150 away is skipped for
            // this dragon.
            double reach = DragonMoves.arenaRadius(dragon) + 48;
            if (dragon.m_9236_() != level || !dragon.m_6084_()
                    || DragonMoves.fromOrigin(dragon, at) >= reach) {
                continue;
            }
            // An enderman must first win a 10% roll. Losing the roll, or finding three or more
            // alive in the box, falls through to the deny below.
            if (event.getEntityType() == EntityType.f_20566_ && event.getRandom().m_188501_() < 0.1f) {
                Vec3 origin = DragonMoves.origin(dragon);
                // The box reaches horizontally as far as the zone and 128 blocks up and down from
                // the origin. That counts endermen above or below the arena as well.
                var box = new net.minecraft.world.phys.AABB(origin, origin).m_82377_(reach, 128, reach);
                if (level.m_6443_(EnderMan.class, box, LivingEntity::m_6084_).size() < 3) {
                    // Returning leaves the event result as other listeners set it, so the spawn is
                    // not denied by this handler.
                    return;
                }
            }
            // The first dragon whose zone holds the position decides the result, and any further
            // dragons are not checked.
            event.setResult(Event.Result.DENY);
            return;
        }
    }

    /**
     * This event's amount is reported with struck, separately from the hurt-stage amount that
     * onHurt gives to dealt.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamage(LivingDamageEvent event) {
        // damage players deal to the dragon is reported to its brain
        if (event.getEntity() instanceof EnderDragon dragon) {
            DragonBrain brain = BRAINS.get(dragon);
            if (brain != null && event.getSource().m_7639_() instanceof ServerPlayer) {
                brain.struck(event.getAmount());
            }
            return;
        }
        // an enraged dragon sets what it hits on fire
        if (event.getSource().m_7639_() instanceof EnderDragon dragon) {
            DragonBrain brain = BRAINS.get(dragon);
            if (brain != null && brain.enraged()) {
                // Ignites the damaged entity with a duration argument of 6, only while the
                // attacking dragon's brain reports enraged.
                event.getEntity().m_20254_(6);
            }
        }
    }

    /**
     * The checks run in a fixed order: no brain gives pink, finale gives white, which beats
     * enraged yellow, and then the stage decides. Stage 0 is pink, 1 is purple, and any other
     * value, such as 3 or a negative, gives red.
     */
    public static net.minecraft.world.BossEvent.BossBarColor barColor(EnderDragon dragon) {
        DragonBrain brain = BRAINS.get(dragon);
        if (brain == null) {
            return net.minecraft.world.BossEvent.BossBarColor.PINK;
        }
        if (brain.finale()) {
            return net.minecraft.world.BossEvent.BossBarColor.WHITE;
        }
        if (brain.enraged()) {
            return net.minecraft.world.BossEvent.BossBarColor.YELLOW;
        }
        // later stages shift the bar toward red
        return switch (brain.stage()) {
            case 0 -> net.minecraft.world.BossEvent.BossBarColor.PINK;
            case 1 -> net.minecraft.world.BossEvent.BossBarColor.PURPLE;
            default -> net.minecraft.world.BossEvent.BossBarColor.RED;
        };
    }

    // ---- mounting -------------------------------------------------------------------------

    /**
     * Keeps a held player from dismounting while the dragon's grab is holding them.
     */
    @SubscribeEvent
    public static void onMount(EntityMountEvent event) {
        // Only dismount attempts in a server-side level are handled, and mounting is never
        // blocked.
        if (!event.isDismounting() || event.getLevel().m_5776_()) {
            return;
        }
        if (event.getEntityBeingMounted() instanceof EnderDragon dragon
                && event.getEntityMounting() instanceof ServerPlayer player) {
            // A player who is no longer alive, or for whom m_9232_ returns true, is always let
            // off.
            if (!player.m_6084_() || player.m_9232_()) {
                return;
            }
            if (dragon.m_6084_() && dragon.m_31157_().m_31415_() instanceof GrabPhase grab
                    && grab.holding()) {
                // Cancelling keeps the player seated only while the dragon is alive and its
                // current phase is a GrabPhase that reports holding.
                event.setCanceled(true);
            }
        }
    }

    // ---- loot -----------------------------------------------------------------------------

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // stars are not brought back when their chunk loads
        if (event.loadedFromDisk() && event.getEntity().m_19880_().contains("lt_dragon_star")) {
            // After the cancel, the loadedFromDisk check below returns at once, so no cancelled
            // star reaches the item logic.
            event.setCanceled(true);
        }
        // Only freshly created item entities in server levels can be moved aside.
        if (event.loadedFromDisk() || !(event.getEntity() instanceof ItemEntity item)
                || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // items dropped on the portal shortly after the dragon's death are moved off it
        Death death = DEATHS.get(level);
        if (death == null) {
            return;
        }
        // A stale death record is cleared the first time an item arrives after the window. With a
        // death at time 1000, an item at 1600 is still handled, but one at 1601 gives 601 > 600
        // and removes the record.
        if (level.m_46467_() - death.time > DROP_WINDOW) {
            DEATHS.remove(level);
            return;
        }
        double dx = item.m_20185_() - death.portal.f_82479_;
        double dz = item.m_20189_() - death.portal.f_82481_;
        // Only horizontal squared distance is compared, so height is ignored. With dx 4 and dz 5
        // the sum is 41, which exceeds 36, and the item stays where it is.
        if (dx * dx + dz * dz > PORTAL_CLEAR * PORTAL_CLEAR) {
            return;
        }
        RandomSource random = level.m_213780_();
        // each item gets its own bearing and distance around the portal
        double angle = random.m_188500_() * Math.PI * 2;
        // The distance falls between 7 and just under 10 blocks, always past the 6-block
        // PORTAL_CLEAR radius, so a moved item cannot land back inside it.
        double reach = 7.0 + random.m_188500_() * 3;
        double x = death.portal.f_82479_ + Math.cos(angle) * reach;
        double z = death.portal.f_82481_ + Math.sin(angle) * reach;
        // The item is set 0.25 above DragonMoves.floor at the new column. It then gets a purely
        // upward velocity of 0.2, with no sideways drift.
        item.m_6034_(x, DragonMoves.floor(level, x, z) + 0.25, z);
        item.m_20334_(0, 0.2, 0);
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof EnderDragon dragon)
                || !(dragon.m_9236_() instanceof ServerLevel level) || dragon.m_31158_() == null) {
            return;
        }
        // A later death in the same level overwrites the record. Dragons without a fight leave no
        // record, so their drops are never moved.
        DEATHS.put(level, new Death(level.m_46467_(), DragonMoves.center(dragon)));
    }

    // ---- lifecycle ------------------------------------------------------------------------

    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent event) {
        // Removing before release means a brain is released at most once, even if the dragon
        // leaves again. Client-side levels are ignored.
        if (event.getEntity() instanceof EnderDragon dragon && !event.getLevel().m_5776_()) {
            DragonBrain brain = BRAINS.remove(dragon);
            if (brain != null) {
                brain.release();
            }
        }
    }

    // ---- commands -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onCommands(RegisterCommandsEvent event) {
        // Every subcommand hangs off this root, so all of them share its permission-level-2
        // requirement.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("lt_dragon")
                .requires(source -> source.m_6761_(2));
        root.then(Commands.m_82127_("fx")
                .then(Commands.m_82129_("name", StringArgumentType.word()).executes(context -> {
                    String name = StringArgumentType.getString(context, "name");
                    if (!showcase(context.getSource(), name)) {
                        context.getSource().m_81352_(Component.m_237113_("Unknown effect: " + name));
                        return 0;
                    }
                    return 1;
                })));
        root.then(Commands.m_82127_("walkto").executes(context -> {
            // toggles a fixed walking goal at the caller's position
            DragonBrain.goal = DragonBrain.goal == null ? context.getSource().m_81371_() : null;
            context.getSource().m_288197_(() -> Component.m_237113_(DragonBrain.goal != null
                    ? "Dragon walks to this spot." : "Dragon follows its target again."), false);
            return 1;
        }));
        root.then(Commands.m_82127_("ground").executes(context -> {
            CommandSourceStack source = context.getSource();
            // Only the first dragon found in the caller's level is grounded, and the command ends
            // there.
            for (EnderDragon dragon : BRAINS.keySet()) {
                if (dragon.m_9236_() != source.m_81372_()) {
                    continue;
                }
                // sets the dragon down at the caller, facing away from them
                Vec3 at = source.m_81371_();
                // Adds 180 degrees to the caller's yaw and wraps the result. For example, a yaw of
                // 90 becomes 270, which wraps to -90.
                float yaw = Mth.m_14177_(source.m_81376_().f_82471_ + 180.0f);
                dragon.m_7678_(at.f_82479_, DragonMoves.stanceY(source.m_81372_(), at.f_82479_, at.f_82481_),
                        at.f_82481_, yaw, 0.0f);
                dragon.m_20256_(Vec3.f_82478_);
                DragonMoves.ground(dragon, true);
                DragonMoves.go(dragon, DragonMoves.GROUND);
                // Sets the shared goal two blocks ahead of the landed dragon along that yaw,
                // replacing any spot set by walkto.
                DragonBrain.goal = dragon.m_20182_().m_82549_(DragonMoves.facingOf(yaw).m_82490_(2.0));
                source.m_288197_(() -> Component.m_237113_("Dragon stands here."), false);
                return 1;
            }
            source.m_81352_(Component.m_237113_("No dragon here."));
            return 0;
        }));
        root.then(Commands.m_82127_("hold").executes(context -> {
            // DragonBrain.hold is one static flag, so flipping it applies wherever it is read, not
            // to a single dragon.
            DragonBrain.hold = !DragonBrain.hold;
            context.getSource().m_288197_(() -> Component.m_237113_(DragonBrain.hold
                    ? "Dragon holds its attacks." : "Dragon fights again."), false);
            return 1;
        }));
        for (DragonBrain.Move move : DragonBrain.Move.values()) {
            // Each Move gets its own literal, lowercased with Locale.ROOT so the command name does
            // not change with the server's locale.
            root.then(Commands.m_82127_(move.name().toLowerCase(Locale.ROOT)).executes(context -> {
                for (var e : BRAINS.entrySet()) {
                    if (e.getKey().m_9236_() == context.getSource().m_81372_()
                            && e.getValue().force(move)) {
                        context.getSource().m_288197_(() -> Component
                                .m_237113_("Dragon: " + move.name().toLowerCase(Locale.ROOT)), false);
                        return 1;
                    }
                }
                context.getSource().m_81352_(Component.m_237113_("No dragon could do that right now."));
                return 0;
            }));
        }
        event.getDispatcher().register(root);
    }

    /**
     * Plays the named effect on the ground in front of the caller. Effects that need a dragon use
     * one in the caller's level; returns false for unknown names or when no dragon is available.
     */
    private static boolean showcase(CommandSourceStack source, String name) {
        ServerLevel level = source.m_81372_();
        // Pitch is fixed at 0, so the offset is horizontal along the caller's yaw. The effect
        // lands 16 blocks ahead, snapped to DragonMoves.floor.
        Vec3 look = Vec3.m_82498_(0, source.m_81376_().f_82471_);
        Vec3 ahead = source.m_81371_().m_82549_(look.m_82490_(16));
        Vec3 at = new Vec3(ahead.f_82479_, DragonMoves.floor(level, ahead.f_82479_, ahead.f_82481_), ahead.f_82481_);
        EnderDragon dragon = null;
        for (EnderDragon each : BRAINS.keySet()) {
            if (each.m_9236_() == level) {
                // There is no break, so the last matching dragon in the map's iteration order is
                // used.
                dragon = each;
            }
        }
        // Names in this outer switch need only the level and position, so they always succeed,
        // even with no dragon present.
        return switch (name) {
            case "impact" -> {
                DragonNetwork.impact(level, at, 6.0f, 0);
                yield true;
            }
            case "huge" -> {
                DragonNetwork.impact(level, at, 13.0f, 1);
                yield true;
            }
            case "small" -> {
                DragonNetwork.impact(level, at, 2.2f, 1);
                yield true;
            }
            case "stone" -> {
                DragonNetwork.impact(level, at, 6.0f, 2);
                yield true;
            }
            case "crash" -> {
                DragonNetwork.crash(level, at.m_82520_(0, 6, 0), 6.0f);
                yield true;
            }
            case "blink" -> {
                DragonNetwork.blink(level, at.m_82520_(0, 3, 0), at.f_82480_, true);
                yield true;
            }
            case "vanish" -> {
                DragonNetwork.blink(level, at.m_82520_(0, 3, 0), at.f_82480_, false);
                yield true;
            }
            case "stage" -> {
                DragonNetwork.stage(level, at.m_82520_(0, 4, 0), at.f_82480_);
                yield true;
            }
            case "explosion" -> {
                DragonNetwork.explosion(level, at, 30.0f);
                yield true;
            }
            case "puddle" -> {
                DragonNetwork.puddle(level, at, 3.0f, 100, 1);
                yield true;
            }
            case "acid" -> {
                DragonNetwork.puddle(level, at, 3.0f, 100, 0);
                yield true;
            }
            case "bite" -> {
                DragonNetwork.bite(level, at.m_82520_(0, 1.5, 0), source.m_81376_().f_82471_ + 180.0f);
                yield true;
            }
            case "fireball" -> {
                DragonNetwork.fireball(level, at.m_82520_(0, 2, 0));
                yield true;
            }
            case "meteor" -> {
                DragonNetwork.meteor(level, at.m_82520_(-18, 40, 6), at, 30);
                yield true;
            }
            case "wave" -> {
                DragonNetwork.wave(level, at, 2.0f, 24f, 0.6f);
                yield true;
            }
            case "mark" -> {
                DragonNetwork.mark(level, at, 4.0f, 40);
                yield true;
            }
            case "lance" -> {
                DragonNetwork.lance(level, at, 1.25f, 6.0f,
                        level.m_213780_().m_188501_() * 1000.0f, 24);
                yield true;
            }
            case "rift" -> {
                DragonNetwork.rift(level, at.m_82520_(0, 6, 0), 12.0f, 4.0f, 100);
                yield true;
            }
            case "sky" -> {
                DragonNetwork.sky(level, at.m_82520_(0, 40, 0), 30f, 160);
                yield true;
            }
            default -> {
                // Names that need a dragon, and names that match nothing, both fail here when the
                // caller's level has no dragon with a brain.
                if (dragon == null) {
                    yield false;
                }
                switch (name) {
                    // aimed at the calling player, or at the dragon itself without one
                    case "orb" -> DragonHazards.orb(dragon, at.m_82520_(-10, 8, 0), new Vec3(0.4, 0, 0),
                            source.m_230896_() == null ? dragon.m_20148_() : source.m_230896_().m_20148_());
                    // the star needs a calling player
                    case "star" -> {
                        if (source.m_230896_() == null) {
                            // This yield, like the one in the inner default, leaves the outer
                            // switch expression, so showcase itself returns false.
                            yield false;
                        }
                        DragonHazards.star(dragon, source.m_230896_().m_20148_());
                    }
                    case "roar" -> DragonNetwork.roar(dragon, DragonMoves.mouth(dragon),
                            DragonMoves.floor(level, dragon.m_20185_(), dragon.m_20189_()));
                    case "bullets" -> {
                        DragonHazards.ring(dragon, at.m_82520_(0, 1.1, 0), 1.0, 0.35, 0, 0, 32, 0, 120);
                        DragonHazards.ring(dragon, at.m_82520_(0, 1.1, 0), 1.0, 0.24, 0.1, 0, 12, 3, 160);
                        DragonHazards.ring(dragon, at.m_82520_(0, 1.1, 0), 1.0, 0.5, 0.05, 0, 24, 1, 100);
                        DragonHazards.ring(dragon, at.m_82520_(0, 1.1, 0), 1.0, 0.42, 0.15, 0, 24, 2, 110);
                    }
                    case "charge" -> {
                        DragonNetwork.charge(dragon, 3f, 60);
                    }
                    case "track" -> DragonNetwork.track(dragon, 6, at, 8f, true, 40);
                    case "lane" -> DragonNetwork.trackLine(dragon, 7,
                            source.m_81371_().m_82549_(look.m_82490_(3)), at, 30);
                    case "enrage" -> DragonNetwork.enrage(dragon, 200);
                    case "beam" -> {
                        // Fires four beams at the same point, one call per loop pass. The jet and
                        // cone cases below repeat this with their extra arguments.
                        for (int i = 0; i < 4; i++) {
                            DragonNetwork.beam(dragon, at, 1.0f);
                        }
                    }
                    case "jet" -> {
                        for (int i = 0; i < 4; i++) {
                            DragonNetwork.beam(dragon, at, 1.0f, 1, 0);
                        }
                    }
                    case "cone" -> {
                        for (int i = 0; i < 4; i++) {
                            DragonNetwork.beam(dragon, at, 1.0f, 2, 30f);
                        }
                    }
                    case "ward" -> DragonNetwork.ward(dragon, 80, false);
                    case "daze" -> {
                        DragonNetwork.daze(dragon, 80);
                    }
                    default -> {
                        yield false;
                    }
                }
                // Reached after any inner case that did not yield false, so every matched dragon
                // effect reports success.
                yield true;
            }
        };
    }

    /** A move has stopped; hand the next one over. */
    static void moveEnded(EnderDragon dragon) {
        // Package-private, for callers inside this package. A dragon without a brain is ignored,
        // so nothing is handed over.
        DragonBrain brain = BRAINS.get(dragon);
        if (brain != null) {
            brain.moveEnded();
        }
    }
}
