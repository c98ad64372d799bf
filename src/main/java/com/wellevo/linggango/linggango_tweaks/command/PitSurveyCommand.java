/*
 * Surveys a square of chunks centred on chunk 0,0 in the Pit dimension, started by the command or
 * by a request file at server start. start resets the static state, turns mob spawning off and
 * keeps the first batch of up to 16 chunks loaded. Each server tick then waits until that batch is
 * ready and has settled for three ticks, records the surface biome at each chunk centre and every
 * macabre entity whose id path contains "spawner", releases the batch and moves on, row by row.
 * After the last row, finish writes pit_survey.txt and spawns probe mobs; 60 ticks later the tick
 * handler reads them, appends the result and restores the spawning rule.
 */
package com.wellevo.linggango.linggango_tweaks.command;

import com.wellevo.linggango.linggango_tweaks.macabre.MacabreVault;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.logging.LogUtils;

import dev.xkmc.l2hostility.content.capability.mob.MobTraitCap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/** Ticks few chunks per server tick so a large radius never freezes the server. */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PitSurveyCommand {

    private static final Logger LOGGER = LogUtils.getLogger();
    /** Chunks loaded per server tick. */
    private static final int BATCH = 16;

    private PitSurveyCommand() {
    }

    /**
     * Non-null while a survey or its probe phase runs; every handler checks it first, and clearing
     * it ends the run.
     */
    private static ServerLevel level;
    private static int radius; // in chunks, symmetric
    /**
     * row and col are the chunk coordinates of the current batch's first chunk; col runs from
     * -radius to radius, then row advances.
     */
    private static int row;
    private static int col;
    /**
     * Counts consecutive ticks with the whole batch ready; any unready chunk resets it.
     */
    private static int settleTicks;
    /** Mob-spawning rule value from before the survey, restored when the survey ends. */
    private static boolean spawnWas;
    /**
     * TreeMaps keep the report's biome and hit lists sorted by key.
     */
    private static final Map<String, Integer> biomes = new TreeMap<>();
    /**
     * Each entry is an entity path and its block x, y and z, in discovery order.
     */
    private static final List<String> hits = new ArrayList<>();
    private static final Map<String, Integer> hitCounts = new TreeMap<>();
    private static int chunksDone;

    /**
     * Probe mobs spawned by finish; while non-empty, the tick handler only counts down to reading
     * them.
     */
    private static final java.util.List<net.minecraft.world.entity.LivingEntity> probes = new java.util.ArrayList<>();
    private static int probeTicks;

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The level 4 requirement and the 1 to 256 range are both enforced by the dispatcher
        // before the handler runs.
        event.getDispatcher().register(Commands.m_82127_("pit_survey")
                .requires(source -> source.m_6761_(4))
                .then(Commands.m_82129_("radius", IntegerArgumentType.integer(1, 256))
                        .executes(ctx -> {
                            ServerLevel pit = ctx.getSource().m_81377_().m_129880_(MacabreVault.PIT_DIMENSION);
                            if (pit == null) {
                                ctx.getSource().m_81352_(Component.m_237113_("The Pit is not loaded."));
                                return 0;
                            }
                            start(pit, IntegerArgumentType.getInteger(ctx, "radius"));
                            ctx.getSource().m_288197_(
                                    () -> Component.m_237113_("Pit survey started, radius " + radius + " chunks."), true);
                            return 1;
                        })));
    }

    /**
     * File trigger: a pit_survey.request file next to the server jar, holding a radius, starts the
     * survey once the server has started. The file is deleted after it is read.
     */
    @SubscribeEvent
    public static void onServerStarted(net.minecraftforge.event.server.ServerStartedEvent event) {
        // A relative path, so it resolves against the server's working directory.
        java.nio.file.Path request = java.nio.file.Path.of("pit_survey.request");
        if (!java.nio.file.Files.exists(request)) return;
        ServerLevel pit = event.getServer().m_129880_(MacabreVault.PIT_DIMENSION);
        try {
            int r = Integer.parseInt(java.nio.file.Files.readString(request).trim());
            // Deletion comes only after the radius parses, so a file holding no number stays and
            // fails again at the next start; if the Pit is not loaded the file is still deleted
            // and nothing starts.
            java.nio.file.Files.delete(request);
            if (pit != null) start(pit, r);
        } catch (java.io.IOException | NumberFormatException e) {
            LOGGER.error("Pit survey request could not be read.", e);
        }
    }

    /** A survey cut short by the server stopping ends there, and the mob-spawning rule is restored. */
    @SubscribeEvent
    public static void onServerStopping(net.minecraftforge.event.server.ServerStoppingEvent event) {
        // Only a running survey changed the rule, so otherwise there is nothing to restore; a
        // cut-short run writes no report.
        if (level == null) return;
        level.m_46469_().m_46170_(net.minecraft.world.level.GameRules.f_46134_)
                .m_46246_(spawnWas, level.m_7654_());
        level = null;
    }

    private static void start(ServerLevel pit, int rad) {
        // The rule is captured only when no survey runs, so a restart mid-survey keeps the value
        // from before the first one rather than the false set below.
        if (level == null) {
            spawnWas = pit.m_46469_().m_46207_(net.minecraft.world.level.GameRules.f_46134_);
        }
        level = pit;
        radius = rad;
        // Starts at the corner: radius 2 covers chunks -2 to 2 on both axes, 25 in all.
        row = -radius;
        col = -radius;
        settleTicks = 0;
        chunksDone = 0;
        biomes.clear();
        hits.clear();
        hitCounts.clear();
        // Mob spawning is switched off server-wide for the survey and restored when it ends.
        pit.m_46469_().m_46170_(net.minecraft.world.level.GameRules.f_46134_)
                .m_46246_(false, pit.m_7654_());
        // Must follow the resets, since forceRow reads row, col and radius.
        forceRow(true);
        LOGGER.info("Pit survey started, radius {} chunks.", radius);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || level == null) return;

        if (!probes.isEmpty()) {
            // Give the holder a few ticks to apply traits before reading the level back.
            if (++probeTicks < 60) return;
            StringBuilder out = new StringBuilder("probe levels:");
            for (net.minecraft.world.entity.LivingEntity probe : probes) {
                // -1 marks a probe that MobTraitCap.HOLDER does not accept, so no level could be
                // read.
                int l = MobTraitCap.HOLDER.isProper(probe) ? MobTraitCap.HOLDER.get(probe).getLevel() : -1;
                out.append(' ').append(net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES
                        .getKey(probe.m_6095_()).m_135815_()).append('=').append(l)
                        .append(" hp ").append((int) probe.m_21233_());
                probe.m_146870_();
            }
            probes.clear();
            // Releases the chunk that finish kept loaded for the probes.
            level.m_8602_(0, 0, false);
            LOGGER.info("Pit survey {}", out);
            level.m_7654_().m_6846_().m_240416_(
                    Component.m_237113_("Pit survey " + out).m_130940_(ChatFormatting.GREEN), false);
            // Appends to the file finish wrote; APPEND without CREATE fails if that file is
            // missing, and appendReport only logs it.
            appendReport(out.toString());
            level.m_46469_().m_46170_(net.minecraft.world.level.GameRules.f_46134_)
                    .m_46246_(spawnWas, level.m_7654_());
            // Clearing level ends the run, so later ticks return at the first check.
            level = null;
            return;
        }

        // Wait until every chunk of the batch is entity-ticking.
        int batchEnd = Math.min(col + BATCH, radius + 1);
        for (int c = col; c < batchEnd; c++) {
            if (!level.m_143340_(new BlockPos(c * 16 + 8, 64, row * 16 + 8))) {
                settleTicks = 0;
                return;
            }
        }

        // Give the batch a few more ticks to settle before reading it.
        if (++settleTicks < 3) {
            return;
        }

        for (int c = col; c < batchEnd; c++) {
            int x = c * 16 + 8;
            int z = row * 16 + 8;

            // One sample per chunk, at the top surface of its centre; a biome without a key counts
            // as "?".
            int y = level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE, x, z);
            String biome = level.m_204166_(new BlockPos(x, y, z)).m_203543_()
                    .map(k -> k.m_135782_().toString()).orElse("?");
            biomes.merge(biome, 1, Integer::sum);
        }

        // Spans the whole batch in x, one chunk in z and the level's full range between its two
        // height bounds.
        net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(
                col * 16, level.m_141937_(), row * 16,
                batchEnd * 16, level.m_151558_(), row * 16 + 16);
        for (net.minecraft.world.entity.Entity e : level.m_6249_((net.minecraft.world.entity.Entity) null, box, x -> true)) {
            ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
            // Only entities in the macabre namespace whose path contains "spawner" count; the path
            // is the key in hitCounts.
            if (id != null && "macabre".equals(id.m_135827_()) && id.m_135815_().contains("spawner")) {
                hitCounts.merge(id.m_135815_(), 1, Integer::sum);
                hits.add(id.m_135815_() + " " + e.m_20183_().m_123341_() + " " + e.m_20183_().m_123342_()
                        + " " + e.m_20183_().m_123343_());
            }
        }

        chunksDone += batchEnd - col;
        // Releasing must happen before col moves on, because forceRow works from the current col.
        forceRow(false);
        col = batchEnd;
        if (col > radius) {
            col = -radius;
            row++;
            // Progress report every eight rows.
            int side = 2 * radius + 1;
            // Tested after row advances, so it fires for every row divisible by 8, negative rows
            // and zero included; with radius 20 the total shown is 41 × 41 = 1681.
            if (row % 8 == 0) {
                level.m_7654_().m_6846_().m_240416_(
                        Component.m_237113_("Pit survey " + chunksDone + "/" + side * side
                                + " chunks, hits " + hitCounts).m_130940_(ChatFormatting.GRAY), false);
                LOGGER.info("Pit survey {}/{} chunks, hits {}", chunksDone, side * side, hitCounts);
            }
        }
        settleTicks = 0;
        // finish leaves level set, so the probe phase still runs on later ticks.
        if (row > radius) {
            finish();
        } else {
            forceRow(true);
        }
    }

    private static void forceRow(boolean on) {
        // Same bounds as the batch in onServerTick, so the chunks released are exactly those
        // forced.
        int batchEnd = Math.min(col + BATCH, radius + 1);
        for (int c = col; c < batchEnd; c++) {
            level.m_8602_(c, row, on);
        }
    }

    private static void finish() {
        StringBuilder out = new StringBuilder();
        out.append("chunks ").append(chunksDone).append('\n');
        out.append("biomes\n");
        biomes.forEach((k, v) -> out.append("  ").append(k).append(' ').append(v).append('\n'));
        out.append("hits\n");
        hitCounts.forEach((k, v) -> out.append("  ").append(k).append(' ').append(v).append('\n'));
        out.append("positions\n");
        hits.forEach(h -> out.append("  ").append(h).append('\n'));

        try {
            // Overwrites any earlier report; a failed write is only logged and the probe phase
            // still goes ahead.
            java.nio.file.Files.writeString(java.nio.file.Path.of("pit_survey.txt"), out.toString());
        } catch (java.io.IOException e) {
            LOGGER.error("Pit survey could not be written.", e);
        }
        level.m_7654_().m_6846_().m_240416_(
                Component.m_237113_("Pit survey done: " + chunksDone + " chunks, " + hitCounts)
                        .m_130940_(ChatFormatting.GREEN), false);
        LOGGER.info("Pit survey done: {} chunks, {}", chunksDone, hitCounts);

        // Keep the chunk the probes spawn in loaded until they are read back.
        level.m_8602_(0, 0, true);
        // Probes go to the spot MacabreVault.landingSpot picks from block 8, 64, 8, in chunk 0,0,
        // which was just kept loaded.
        BlockPos spot = com.wellevo.linggango.linggango_tweaks.macabre.MacabreVault.landingSpot(level, new BlockPos(8, 64, 8));
        // Probe mobs are spawned and their levels read back a few seconds later.
        for (String id : new String[]{"macabre:marrow_night", "macabre:scalper_night", "macabre:fatty"}) {
            var type = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES
                    .getValue(new ResourceLocation(id));
            // Unregistered ids are skipped and only living results are kept, so the probe list can
            // hold fewer than three mobs.
            if (type == null) continue;
            var mob = type.m_262496_(level, spot.m_6630_(2),
                    net.minecraft.world.entity.MobSpawnType.COMMAND);
            if (mob instanceof net.minecraft.world.entity.LivingEntity living) {
                probes.add(living);
            }
        }
        // Restarts the 60-tick wait for this set of probes.
        probeTicks = 0;
    }

    private static void appendReport(String line) {
        try {
            java.nio.file.Files.writeString(java.nio.file.Path.of("pit_survey.txt"),
                    line + System.lineSeparator(),
                    java.nio.file.StandardOpenOption.APPEND);
        } catch (java.io.IOException e) {
            LOGGER.error("Pit survey could not be appended.", e);
        }
    }
}
