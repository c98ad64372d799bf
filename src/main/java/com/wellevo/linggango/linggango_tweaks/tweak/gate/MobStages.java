package com.wellevo.linggango.linggango_tweaks.tweak.gate;

import com.google.common.collect.MapMaker;
import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jspecify.annotations.Nullable;

/**
 * Named spawn stages. Each stage is an entity tag plus the advancement that opens it.
 * Mobs in a stage's tag spawn naturally only once the nearest player has earned that
 * advancement; mobs belonging to no stage meet no gate here.
 * <p>
 * The config is parsed once (re-parsed on a config change) and an entity type to stage
 * map is cached, so membership is one lookup per type.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MobStages {

    /** One spawn tier: bodies tagged tag unlock once advancement is earned. */
    public record Stage(String name, TagKey<EntityType<?>> tag, ResourceLocation advancement, int index) {}

    // Shared stand in for a type tagged by no stage, so the map never needs null values.
    private static final Stage UNSTAGED = new Stage("", null, null, -1);

    // Radius in which the nearest player decides whether a staged mob may spawn.
    private static final double RANGE = 128D;

    // Per spawn list plan: which stage bits can appear in the list, and the filtered
    // lists cached per blocked combination, so the common case is a lookup. Plans are
    // keyed weakly on the weighted list, so a replaced list lets its plan be collected.
    // The filtered cache is only touched inside the synchronized without().
    private static final class SpawnPlan {
        private final long stages;            // stage bits present in the list
        private final boolean overflow;       // a stage at index >= 64 (no exact bit)
        private final Long2ObjectOpenHashMap<WeightedRandomList<MobSpawnSettings.SpawnerData>> filtered = new Long2ObjectOpenHashMap<>();

        private SpawnPlan(long stages, boolean overflow) {
            this.stages = stages;
            this.overflow = overflow;
        }

        /** The exact bit for a stage, or all bits for one out of the range (coarse). */
        static long bit(Stage s) {
            // An index of 64 or more maps to -1L, so such a stage overlaps every other stage's
            // bit. Example: index 3 gives 8; index 70 gives all ones.
            return s.index() < 64 ? 1L << s.index() : -1L;
        }

        static SpawnPlan of(WeightedRandomList<MobSpawnSettings.SpawnerData> spawns) {
            long stages = 0L;
            boolean overflow = false;
            for (MobSpawnSettings.SpawnerData d : spawns.m_146338_()) {
                Stage s = stageOf(d.f_48404_);
                if (s == null) continue;
                stages |= bit(s);
                // Once set, the coarse bit can no longer tell stages apart, so filter() switches
                // to the exact per-entry path for this list.
                if (s.index() >= 64) overflow = true;
            }
            return new SpawnPlan(stages, overflow);
        }

        /** The list minus entries locked at the given blocked combination, cached. */
        synchronized WeightedRandomList<MobSpawnSettings.SpawnerData> without(
                WeightedRandomList<MobSpawnSettings.SpawnerData> spawns, long blocked) {
            // The key is the blocked bit set. A list with stages 0 and 2 has at most four keys: 0,
            // 1, 4 and 5. Key 0 is never stored, because filter() returns earlier.
            WeightedRandomList<MobSpawnSettings.SpawnerData> cached = filtered.get(blocked);
            if (cached == null) {
                List<MobSpawnSettings.SpawnerData> kept = new ArrayList<>();
                for (MobSpawnSettings.SpawnerData d : spawns.m_146338_()) {
                    Stage s = stageOf(d.f_48404_);
                    // An entry stays when its type is unstaged or its stage bit is not among the
                    // blocked bits.
                    if (s == null || (bit(s) & blocked) == 0) kept.add(d);
                }
                cached = WeightedRandomList.m_146328_(kept);
                filtered.put(blocked, cached);
            }
            return cached;
        }

        /** Exact filter for lists whose stages exceed the bit count. */
        static WeightedRandomList<MobSpawnSettings.SpawnerData> without(
                WeightedRandomList<MobSpawnSettings.SpawnerData> spawns, @Nullable ServerPlayer player) {
            List<MobSpawnSettings.SpawnerData> kept = new ArrayList<>();
            for (MobSpawnSettings.SpawnerData d : spawns.m_146338_()) {
                Stage s = stageOf(d.f_48404_);
                // A null player reaches nothing, so every staged entry is dropped.
                if (s == null || reached(player, s)) kept.add(d);
            }
            return WeightedRandomList.m_146328_(kept);
        }
    }

    // The parsed config as the immutable stage list plus its caches, rebuilt when the
    // source list changes or tags reload. volatile keeps the swap visible to lookups.
    private record Lookup(List<Stage> stages,                                                  // in config order
            ConcurrentHashMap<EntityType<?>, Stage> byType,                                    // type -> stage, memoized
            Map<WeightedRandomList<MobSpawnSettings.SpawnerData>, SpawnPlan> plans) {          // weak plan cache per spawn list

        Lookup(List<Stage> stages) {
            this(stages, new ConcurrentHashMap<>(), new MapMaker().weakKeys().makeMap());
        }
    }

    private static volatile Lookup lookup = new Lookup(List.of());
    private static @Nullable List<? extends String> source;

    private MobStages() {}

    /** The configured stages in config order, each naming the advancement that opens it. */
    public static List<Stage> stages() {
        return lookup().stages();
    }

    /** The current lookup, rebuilt when the config list changes. */
    private static Lookup lookup() {
        List<? extends String> raw = TweaksConfig.MOB_STAGES.get();
        // This is a reference comparison, not equals(). A new list object from the config triggers
        // a reparse even when its contents match.
        if (raw != source) {
            // The lookup is written before the source. A lookup() call running at the same moment
            // may reparse the same list, which only costs work.
            lookup = new Lookup(parse(raw));
            source = raw;
        }
        return lookup;
    }

    /**
     * Parses stage|advancement lines into the stage list: the stage name is also its
     * entity tag path (linggango_tweaks:spawn_stage/name). Blank or malformed entries
     * are skipped; a stage with no advancement is ignored entirely.
     */
    public static List<Stage> parse(List<? extends String> raw) {
        List<Stage> out = new ArrayList<>();
        for (String line : raw) {
            String[] p = line.split("\\|");
            // The name is checked for emptiness only after the tag id is built, so an empty name
            // still reaches m_135820_ before the entry is skipped.
            if (p.length < 2) continue;
            String name = p[0].trim();
            ResourceLocation tagId = ResourceLocation.m_135820_("linggango_tweaks:spawn_stage/" + name);
            ResourceLocation advancement = ResourceLocation.m_135820_(p[1].trim());
            if (name.isEmpty() || tagId == null || advancement == null) continue;
            // The index is the position among accepted stages, not among config lines. Skipped
            // lines leave no gaps, so the bits stay dense from 0.
            out.add(new Stage(name, TagKey.m_203882_(Registries.f_256939_, tagId), advancement, out.size()));
        }
        // The list is made immutable because it is shared by every Lookup built from it, including
        // the ones created on tag reload.
        return List.copyOf(out);
    }

    /** The stage an entity type belongs to, or null when it meets no gate (in no stage). */
    private static @Nullable Stage stageOf(EntityType<?> type) {
        Lookup lk = lookup();
        Stage s = lk.byType().get(type);
        // The first tag match in config order wins. A type in two stage tags belongs only to the
        // earlier stage.
        if (s == null) {
            s = UNSTAGED;
            for (Stage candidate : lk.stages()) {
                if (type.m_204039_(candidate.tag())) {
                    s = candidate;
                    break;
                }
            }
            // Types that match no stage are stored as UNSTAGED, so they also skip the tag scan on
            // later calls. ConcurrentHashMap rejects null values.
            lk.byType().put(type, s);
        }
        return s == UNSTAGED ? null : s;
    }

    /**
     * On a tag reload the memoized tag membership can shift, so swap in a fresh
     * Lookup rather than clearing the shared map. The stages are kept; the type and
     * plan caches start empty.
     */
    @SubscribeEvent
    public static void onTagsUpdated(TagsUpdatedEvent event) {
        // The lookup is read once, so the new Lookup keeps the stage list of the same snapshot.
        Lookup current = lookup;
        lookup = new Lookup(current.stages());
    }

    /** The nearest player within RANGE (whatever their stage), or null when none is in range. */
    private static @Nullable ServerPlayer nearest(ServerLevel level, BlockPos pos) {
        // The search is centred on the middle of the block in x and z, at the block's base height.
        Player p = level.m_5788_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                RANGE, EntitySelector.f_20408_);
        return p instanceof ServerPlayer sp ? sp : null;
    }

    /** True once the player has earned the stage's opening advancement. */
    private static boolean reached(@Nullable ServerPlayer player, Stage stage) {
        return reached(player, stage.advancement());
    }

    /** True once the player has earned the given advancement (null player means no) */
    public static boolean reached(@Nullable ServerPlayer player, ResourceLocation advancement) {
        if (player == null) return false;
        // An advancement id that is unknown to the server counts as not reached, so the stage
        // stays locked.
        Advancement a = player.f_8924_.m_129889_().m_136041_(advancement);
        return a != null && player.m_8960_().m_135996_(a).m_8193_();
    }

    /** Whether an entity type may spawn or appear for this player (unstaged types always may). */
    public static boolean allowed(@Nullable ServerPlayer player, EntityType<?> type) {
        if (!TweaksConfig.MOB_STAGES_ENABLED.get()) return true;
        Stage s = stageOf(type);
        return s == null || reached(player, s);
    }

    /**
     * Drops entries of still locked stage mobs from a spawn list, judged by the player
     * nearest to the spawn position. Each list's plan is memoized, and so is the filtered
     * list per blocked combination, so repeat calls are a map lookup. A list with no
     * staged entries returns at once without a player scan. With no player in range
     * every present stage counts as locked.
     * A stage is exact while its index is below 64 (bit per stage); at index 64+ its
     * bit collapses to -1, so such a list is filtered entry by entry against the player.
     */
    public static WeightedRandomList<MobSpawnSettings.SpawnerData> filter(
            LevelAccessor world, BlockPos pos, WeightedRandomList<MobSpawnSettings.SpawnerData> spawns) {
        if (!TweaksConfig.MOB_STAGES_ENABLED.get()) return spawns;

        // An empty list or a non-server level is returned unchanged, so no plan is built for it.
        if (!(world instanceof ServerLevel level) || spawns.m_146337_()) return spawns;

        Lookup lk = lookup();
        // The weak map compares keys by identity, so only the same list object finds a plan. An
        // equal copy gets its own plan.
        SpawnPlan plan = lk.plans().get(spawns);
        if (plan == null) {
            plan = SpawnPlan.of(spawns);
            lk.plans().put(spawns, plan);
        }
        // A list with no staged entries returns before the player search, which is the cheapest
        // path.
        if (plan.stages == 0) return spawns;

        ServerPlayer player = nearest(level, pos);

        // Collect the bits of the present stages the player has not reached.
        long blocked = 0;
        // The loop goes over all configured stages and keeps only those present in the plan. The
        // coarse -1 bit matches any non-zero plan.
        for (Stage s : lk.stages()) {
            long bit = SpawnPlan.bit(s);
            if ((plan.stages & bit) != 0 && !reached(player, s)) blocked |= bit;
        }
        // If nothing is blocked, the original list is returned unchanged.
        if (blocked == 0) return spawns;
        // When the plan is coarse, the blocked bits cannot be trusted as a cache key, so the list
        // is filtered entry by entry instead.
        if (plan.overflow) return SpawnPlan.without(spawns, player);
        return plan.without(spawns, blocked);
    }

    /** Cancels natural and chunk generation spawning of a locked stage mob. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        MobSpawnType type = event.getSpawnType();
        // Only natural and chunk generation spawns are gated. Spawners, eggs, commands and other
        // spawn types pass through.
        if (type != MobSpawnType.NATURAL && type != MobSpawnType.CHUNK_GENERATION) return;
        if (!TweaksConfig.MOB_STAGES_ENABLED.get()) return;

        Stage s = stageOf(event.getEntity().m_6095_());
        if (s == null) return;

        ServerLevel level = event.getLevel().m_6018_();
        ServerPlayer player = nearest(level, event.getEntity().m_20183_());
        // With no player in range, the spawn is cancelled, because a null player reaches no stage.
        if (!reached(player, s)) event.setSpawnCancelled(true);
    }

    /** Tells the player the named stage when its opening advancement is earned. */
    @SubscribeEvent
    public static void onAdvancement(AdvancementEvent.AdvancementEarnEvent event) {
        if (!TweaksConfig.MOB_STAGES_ENABLED.get()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        for (Stage s : stages()) {
            // No break is used, so a single advancement that opens several stages sends one
            // message per stage.
            if (s.advancement().equals(event.getAdvancement().m_138327_())) {
                player.m_213846_(Component
                        .m_237115_("linggango_tweaks.mob_stage." + s.name())
                        .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
            }
        }
    }
}
