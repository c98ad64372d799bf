package com.wellevo.linggango.linggango_tweaks.tweak.caves;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.tweak.stoneage.StoneAge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.Tags;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Underground hazards in the overworld: mining noise that draws idle monsters,
 * falling stalactites, cave-ins, and warnings about pitch darkness, all voiced
 * to the player as short thoughts.
 *
 * Periodic checks run only every 20 ticks and only for players under enough
 * cover; mining reactions run when a block breaks.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Caves {

    /** Minimum blocks of cover overhead for a position to count as underground. */
    private static final int MIN_COVER = 8;

    /** Blocks that prevent a cave-in when standing near the break. */
    public static final TagKey<Block> SUPPORTS = BlockTags.create(new ResourceLocation("linggango_tweaks", "mine_supports"));

    /** Deferred block work: (game tick due, action). */
    private static final List<Pending> PENDING = new ArrayList<>();

    /** Last tick each (player, event) was heard — gates so nothing is spammed. */
    private static final Map<Player, Long> NOISE = new WeakHashMap<>();
    /**
     * Weak keys let logged-out player objects be collected without explicit cleanup.
     */
    private static final Map<Player, Long> SHAKE = new WeakHashMap<>();
    /**
     * Keyed by UUID so the cave-in cooldown survives respawn and relog; it is cleared only when
     * the server stops.
     */
    private static final Map<UUID, Long> CAVE_IN = new HashMap<>();
    /**
     * One weak map per key, created on first use.
     */
    private static final Map<String, Map<Player, Long>> SAID = new HashMap<>();

    /** Last tick a thought was shown to each player. */
    private static final Map<Player, Long> LAST_THOUGHT = new WeakHashMap<>();
    private static final int THOUGHT_GAP = 200; // 10 seconds

    private record Pending(long at, Runnable action) {}

    private Caves() {}

    /** Blocks between pos and the highest motion-blocking block above its column. */
    public static int cover(Level level, BlockPos pos) {
        return level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                pos.m_123341_(), pos.m_123343_()) - pos.m_123342_();
    }

    // ── Mining ────────────────────────────────────────────────────────

    /**
     * Breaking blocks underground may draw nearby idle monsters, shake a
     * stalactite loose, or bring down part of the ceiling.
     */
    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (level.m_46472_() != Level.f_46428_) return; // overworld only
        Player player = event.getPlayer();
        if (player.m_7500_() || player instanceof FakePlayer) return;
        BlockPos pos = event.getPos();
        int cover = cover(level, pos);
        if (cover < MIN_COVER) return;

        long now = level.m_46467_();

        if (TweaksConfig.MINING_NOISE.get() && due(NOISE, player, now, 40)) {
            if (noise(level, pos) > 0) Caves.say(player, "noise", 3, 1200);
        }

        // Mining can shake a nearby stalactite loose
        if (TweaksConfig.STALACTITES.get() && due(SHAKE, player, now, 20)) {
            for (int i = 0; i < 6; i++) {
                BlockPos col = pos.m_7918_(level.f_46441_.m_188503_(7) - 3, 0,
                        level.f_46441_.m_188503_(7) - 3);
                if (tryStalactite(level, col, 8, player)) break;
            }
        }

        if (TweaksConfig.CAVE_INS.get() && natural(event.getState())) {
            // Chance rises with depth; nearby supports prevent the collapse
            double depth = Mth.m_14008_((cover - MIN_COVER) / 88.0, 0.0, 1.0);
            double chance = Mth.m_14139_(depth, TweaksConfig.CAVE_IN_CHANCE.get(),
                    TweaksConfig.CAVE_IN_DEEP_CHANCE.get());
            Long last = CAVE_IN.get(player.m_20148_());
            // The configured cooldown is in seconds and is converted to ticks.
            boolean cooled = last == null || now - last >= TweaksConfig.CAVE_IN_COOLDOWN.get() * 20L;
            if (cooled && level.f_46441_.m_188500_() < chance) {
                if (propped(level, pos)) {
                    // The supports held the ceiling
                    Caves.say(player, "propped", 3, 600);
                } else if (caveIn(level, pos, player)) {
                    // The cooldown starts only when a collapse actually happened, so a propped or
                    // roofless break does not use it up.
                    CAVE_IN.put(player.m_20148_(), now);
                }
            }
        }
    }

    // ── Ticking ───────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        long tick = server.m_129921_();

        if (!PENDING.isEmpty()) {
            // Due actions are collected first and run after the loop, because an action may
            // schedule new work and would otherwise modify the list while it is being iterated.
            List<Pending> due = new ArrayList<>();
            Iterator<Pending> it = PENDING.iterator();
            while (it.hasNext()) {
                Pending p = it.next();
                if (p.at <= tick) {
                    due.add(p);
                    it.remove();
                }
            }
            due.forEach(p -> p.action.run());
        }

        // Per-player checks run once a second
        if (tick % 20 != 0) return;
        // Only the overworld is scanned, which matches the overworld-only check on breaks.
        ServerLevel level = server.m_129783_();
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_5833_() || player.m_7500_()) continue;
            BlockPos head = BlockPos.m_274446_(player.m_146892_());
            if (cover(level, head) < MIN_COVER) continue;

            if (TweaksConfig.DARKNESS.get() && !StoneAge.pastStoneAge(player) && pitchBlack(level, head, player)) {
                Caves.say(player, "dark", 3, 6000);
            }

            // A stalactite straight overhead, or else one just beside
            if (TweaksConfig.STALACTITES.get() && !tryStalactite(level, head, 10, player)) {
                RandomSource rand = level.f_46441_;
                // Tries one random neighbour column, which may also be the head column again.
                tryStalactite(level, head.m_7918_(rand.m_188503_(3) - 1, 0, rand.m_188503_(3) - 1), 10, player);
            }
        }
    }

    /** No block or sky light, no night vision, and no light source in either hand. */
    private static boolean pitchBlack(ServerLevel level, BlockPos head, Player player) {
        return level.m_45517_(LightLayer.BLOCK, head) == 0
                && level.m_45517_(LightLayer.SKY, head) == 0
                && !player.m_21023_(MobEffects.f_19611_)
                && !CaveGas.lit(player.m_21205_())
                && !CaveGas.lit(player.m_21206_());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Pending actions hold references to levels, so they are dropped rather than run on a
        // world that is shutting down.
        PENDING.clear();
        CAVE_IN.clear();
    }

    // ── Scheduling and cooldowns ──────────────────────────────────────

    static void schedule(ServerLevel level, int delayTicks, Runnable action) {
        // Due times use the server tick count, the same clock that the server tick handler
        // compares against.
        PENDING.add(new Pending(level.m_7654_().m_129921_() + delayTicks, action));
    }

    private static boolean due(Map<Player, Long> map, Player player, long now, int gap) {
        Long last = map.get(player);
        if (last != null && now - last < gap) return false;
        map.put(player, now);
        return true;
    }

    // ── The mechanics ─────────────────────────────────────────────────

    private static boolean natural(BlockState state) {
        return state.m_204336_(BlockTags.f_13061_) || state.m_204336_(Tags.Blocks.STONE);
    }

    /** Whether a support block stands within 4 blocks horizontally and 3 vertically. */
    private static boolean propped(Level level, BlockPos pos) {
        for (BlockPos p : BlockPos.m_121940_(pos.m_7918_(-4, -3, -4), pos.m_7918_(4, 3, 4))) {
            if (level.m_8055_(p).m_204336_(SUPPORTS)) return true;
        }
        return false;
    }

    /** Sends up to six idle monsters in range toward the break; returns how many found a path. */
    private static int noise(ServerLevel level, BlockPos pos) {
        int range = TweaksConfig.MINING_NOISE_RANGE.get();
        int pulled = 0;
        int asked = 0;
        for (Monster mob : level.m_6443_(Monster.class, new AABB(pos).m_82400_(range),
                m -> m.m_6084_() && m.m_5448_() == null && !m.m_21525_())) {
            // Counts monsters that were asked, not monsters that found a path, so at most six
            // pathfinding requests are made per break.
            if (asked++ >= 6) break; // a noisy dig is not a stampede request
            if (mob.m_21573_().m_26519_(pos.m_123341_() + 0.5, pos.m_123342_(),
                    pos.m_123343_() + 0.5, 1.0)) pulled++;
        }
        return pulled;
    }

    /** Picks loose ceiling blocks around the break and drops them after a short warning. */
    private static boolean caveIn(ServerLevel level, BlockPos pos, Player player) {
        List<BlockPos> overhead = new ArrayList<>();
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // Within the 5 by 5 square, the four corners with a Manhattan distance of 4 are
                // skipped.
                if (Math.abs(dx) + Math.abs(dz) > 3) continue;
                for (int up = 1; up <= 6; up++) {
                    BlockPos at = pos.m_7918_(dx, up, dz);
                    BlockState state = level.m_8055_(at);
                    if (state.m_60795_()) continue; // the roof starts a few up
                    BlockPos under = at.m_7495_();
                    // A column counts only if its first solid block is natural stone with air or
                    // the broken block beneath it; the loop breaks at the first solid block
                    // regardless.
                    if (natural(state) && (under.equals(pos) || level.m_8055_(under).m_60795_())) {
                        overhead.add(at);
                    }
                    break;
                }
            }
        }
        if (overhead.isEmpty()) return false;

        RandomSource rand = level.f_46441_;
        // The shuffle is seeded from the level random so the result stays tied to that random
        // source.
        Collections.shuffle(overhead, new Random(rand.m_188505_()));
        // Two to six blocks, fewer if fewer candidates exist; the copy keeps the chosen list fixed
        // for the delayed action.
        List<BlockPos> roof = List.copyOf(overhead.subList(0, Math.min(overhead.size(), 2 + rand.m_188503_(5))));

        for (BlockPos p : roof) {
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123814_, level.m_8055_(p)),
                    p.m_123341_() + 0.5, p.m_123342_() - 0.05, p.m_123343_() + 0.5,
                    6, 0.35, 0.0, 0.35, 0.0);
        }
        level.m_5594_(null, pos, SoundEvents.f_11913_, SoundSource.BLOCKS, 0.35f, 0.45f);
        // Warning sounds give anyone under it time to walk out
        level.m_5594_(null, pos, SoundEvents.f_11993_, SoundSource.BLOCKS, 1f, 0.6f);
        Caves.thought(player, "creak", 3);

        schedule(level, 25, () -> {
            for (BlockPos p : roof) {
                BlockState state = level.m_8055_(p);
                // The block is checked again after the delay, so anything mined or propped in the
                // meantime does not fall.
                if (natural(state) && level.m_8055_(p.m_7495_()).m_60795_()) {
                    BlockState fall = state.m_204336_(BlockTags.f_144267_) ? Blocks.f_152551_.m_49966_()
                            : rand.m_188503_(3) == 0 ? Blocks.f_49994_.m_49966_() : Blocks.f_50652_.m_49966_();
                    FallingBlockEntity.m_201971_(level, p, fall).m_149656_(1.5f, 12);
                }
            }
        });
        return true;
    }

    /**
     * Looks up the column for a downward-pointing dripstone tip; if one hangs
     * there it may fall. Returns whether a tip was found.
     */
    private static boolean tryStalactite(ServerLevel level, BlockPos col, int above, Player player) {
        for (int up = 1; up <= above; up++) {
            BlockPos at = col.m_6630_(up);
            BlockState state = level.m_8055_(at);
            if (state.m_60795_()) continue;
            if (!hanging(state)) return false;
            if (level.f_46441_.m_188500_() < TweaksConfig.STALACTITE_CHANCE.get()) {
                dropStalactite(level, at);
                Caves.say(player, "stalactite", 3, 200);
            }
            return true;
        }
        return false;
    }

    private static boolean hanging(BlockState state) {
        return state.m_60713_(Blocks.f_152588_) && state.m_61143_(PointedDripstoneBlock.f_154009_) == Direction.DOWN;
    }

    private static void dropStalactite(ServerLevel level, BlockPos tip) {
        BlockPos top = tip;
        while (hanging(level.m_8055_(top.m_7494_()))) top = top.m_7494_();
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123814_, Blocks.f_152537_.m_49966_()),
                tip.m_123341_() + 0.5, tip.m_123342_(), tip.m_123343_() + 0.5,
                8, 0.15, 0.0, 0.15, 0.0);
        level.m_5594_(null, top, SoundEvents.f_144140_, SoundSource.BLOCKS, 1.2f, 0.7f);

        BlockPos from = top;
        schedule(level, 14, () -> {
            BlockPos.MutableBlockPos m = from.m_122032_();
            while (hanging(level.m_8055_(m))) {
                BlockState state = level.m_8055_(m);
                // The tip is the lowest hanging segment; only it is set to hurt on landing.
                boolean bottom = !hanging(level.m_8055_(m.m_7495_()));
                FallingBlockEntity ent = FallingBlockEntity.m_201971_(level, m.m_7949_(), state);
                if (bottom) {
                    ent.m_149656_(2.0f, 16);
                    break; // only the tip deals damage
                }
                m.m_122173_(Direction.DOWN);
            }
        });
    }

    // ── The narrator ──────────────────────────────────────────────────

    /** Shows a random variant of a cave thought. */
    static void thought(Player player, String key, int variants) {
        speak(player, "linggango_tweaks.caves." + key, variants);
    }

    /** Shows a random line from prefix.0 … prefix.(variants - 1) on the action bar. */
    public static void speak(Player player, String prefix, int variants) {
        LAST_THOUGHT.put(player, player.m_9236_().m_46467_());
        String id = prefix + "." + player.m_217043_().m_188503_(variants);
        player.m_5661_(Component.m_237115_(id).m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC), true);
    }

    /** Something was said to the player a moment ago. */
    public static boolean quiet(Player player) {
        Long last = LAST_THOUGHT.get(player);
        return last != null && player.m_9236_().m_46467_() - last < THOUGHT_GAP;
    }

    /** Per-player, per-key cooldown — each notices once, then not again for a while. */
    public static void say(Player player, String key, int variants, int gapTicks) {
        if (quiet(player)) return;
        if (due(SAID.computeIfAbsent(key, k -> new WeakHashMap<>()), player,
                player.m_9236_().m_46467_(), gapTicks)) {
            thought(player, key, variants);
        }
    }
}
