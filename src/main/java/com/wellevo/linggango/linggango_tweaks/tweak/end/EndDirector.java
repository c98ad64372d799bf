/*
 * Merges configured monster entries into End monster spawn lists and seats weighted random riders
 * on configured mounts at natural or chunk-generation spawns. Both paths first pass
 * MobStages.reached for the nearest player and the configured advancement. Both read one parsed
 * snapshot from compiled(), which rebuilds it whenever any of the three config list references
 * changes. The snapshot also carries a weak-keyed memo of merged spawn lists, so each rebuild
 * starts with an empty memo.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.end;

import com.google.common.collect.MapMaker;
import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.tweak.gate.MobStages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.jspecify.annotations.Nullable;

/**
 * End tweaks in two independent layers, both gated on the nearest player
 * having the configured advancement:
 *
 * <ul>
 *   <li><b>Raw spawn rates</b> ({@link #augment}): adds the configured roster
 *       to End monster spawn lists.</li>
 *   <li><b>Cavalry riding</b> (the {@code FinalizeSpawn} handler): seats a
 *       weighted random rider on configured mounts.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class EndDirector {

    /** Reach at which "the player" for advancement gating is the nearest one. */
    private static final double RANGE = 128.0D;

    /**
     * Weights are clamped to at least 1 when parsed, so pickRider's running subtraction always
     * moves toward a pick.
     */
    private record Rider(EntityType<?> type, int weight) {}

    /** Everything parsed off config, cached until any of the three lists change. */
    private record Compiled(
            List<? extends String> rosterSource,
            List<? extends String> mountSource,
            List<? extends String> riderSource,
            ResourceLocation advancement,
            List<MobSpawnSettings.SpawnerData> roster,
            Set<EntityType<?>> mounts,
            List<Rider> riders,
            int riderWeight,
            /** Memo of {@link #augment} results, keyed by the replaced list. */
            Map<WeightedRandomList<MobSpawnSettings.SpawnerData>,
                    WeightedRandomList<MobSpawnSettings.SpawnerData>> augmented) {}

    /**
     * Volatile, so a snapshot built on one thread is seen whole by others. Two threads may build
     * at once; the last write wins, and each snapshot is complete on its own.
     */
    private static volatile @Nullable Compiled compiled;

    private EndDirector() {}

    private static Compiled compiled() {
        List<? extends String> roster = TweaksConfig.END_DIRECTOR_ROSTER.get();
        List<? extends String> mounts = TweaksConfig.END_RIDER_MOUNTS.get();
        List<? extends String> riders = TweaksConfig.END_RIDERS.get();

        // Comparison is by reference, not contents. A config reload that yields new list objects
        // forces a rebuild even if the text is unchanged.
        Compiled current = compiled;
        if (current != null
                && current.rosterSource == roster
                && current.mountSource == mounts
                && current.riderSource == riders) {
            return current;
        }

        // A null result for an unparsable id falls back to the dragon-kill advancement.
        ResourceLocation advancement = ResourceLocation.m_135820_(
                TweaksConfig.END_DIRECTOR_ADVANCEMENT.get());
        if (advancement == null) {
            advancement = new ResourceLocation("minecraft", "end/kill_dragon");
        }

        List<MobSpawnSettings.SpawnerData> rosterOut = new ArrayList<>();
        for (String line : roster) {
            // Roster lines read id|weight|min|max. For example, "minecraft:enderman|0|3|1" gives
            // weight 1 (0 clamped), min 3 and max 3 (raised to min). "x|5|abc|4" gives min 1
            // (fallback) and max 4.
            String[] parts = line.split("\\|");
            EntityType<?> type = type(parts[0]);
            // Lines with an unknown id or fewer than four fields are dropped silently.
            if (type == null || parts.length < 4) continue;
            int weight = number(parts[1], 1);
            int min = Math.max(1, number(parts[2], 1));
            int max = Math.max(min, number(parts[3], min));
            rosterOut.add(new MobSpawnSettings.SpawnerData(type, Math.max(1, weight), min, max));
        }

        Set<EntityType<?>> mountOut = new HashSet<>();
        for (String id : mounts) {
            EntityType<?> type = type(id);
            if (type != null) mountOut.add(type);
        }

        List<Rider> riderOut = new ArrayList<>();
        int total = 0;
        // Rider lines read id|weight. For "a|3" and "b|x", the weights are 3 and 1 and total is 4,
        // the bound pickRider draws from.
        for (String line : riders) {
            String[] parts = line.split("\\|");
            EntityType<?> type = type(parts[0]);
            if (type == null || parts.length < 2) continue;
            int weight = Math.max(1, number(parts[1], 1));
            riderOut.add(new Rider(type, weight));
            total += weight;
        }

        // Each rebuild gets a fresh memo map, so merges computed from the old roster are never
        // returned again.
        Compiled next = new Compiled(roster, mounts, riders, advancement,
                List.copyOf(rosterOut), Set.copyOf(mountOut), List.copyOf(riderOut),
                total, new MapMaker().weakKeys().makeMap());
        compiled = next;
        return next;
    }

    /**
     * Returns null for ids that do not parse or are not in the entity registry. Surrounding spaces
     * in config are tolerated.
     */
    private static @Nullable EntityType<?> type(String raw) {
        ResourceLocation id = ResourceLocation.m_135820_(raw.trim());
        return id != null && ForgeRegistries.ENTITY_TYPES.containsKey(id)
                ? ForgeRegistries.ENTITY_TYPES.getValue(id) : null;
    }

    /**
     * Non-numeric text yields the fallback. Negative or zero values pass through and are clamped
     * by the callers.
     */
    private static int number(String raw, int fallback) {
        try {
            return Integer.parseInt(raw.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The player to judge gates by: nearest within {@link #RANGE}, else none. */
    private static @Nullable ServerPlayer nearest(ServerLevel level, BlockPos pos) {
        // Searches from the block's horizontal centre. Anything other than a ServerPlayer becomes
        // null, which is what MobStages.reached then receives.
        Player player = level.m_5788_(pos.m_123341_() + 0.5D, pos.m_123342_(),
                pos.m_123343_() + 0.5D, RANGE, EntitySelector.f_20408_);
        return player instanceof ServerPlayer sp ? sp : null;
    }

    // ----- Raw spawn rates -----

    /**
     * Returns the input unchanged (same reference) unless augmentation applies.
     */
    public static WeightedRandomList<MobSpawnSettings.SpawnerData> augment(
            LevelAccessor world, MobCategory category, BlockPos pos,
            WeightedRandomList<MobSpawnSettings.SpawnerData> spawns) {
        // The cheap checks run first (category, enabled flag, server level, dimension), so the
        // config parse and player search happen only for End monster lookups.
        if (category != MobCategory.MONSTER) return spawns;
        if (!TweaksConfig.END_DIRECTOR_ENABLED.get()) return spawns;
        if (!(world instanceof ServerLevel level)) return spawns;
        if (level.m_46472_() != Level.f_46430_) return spawns;

        Compiled current = compiled();
        if (current.roster.isEmpty()) return spawns;

        // The gate is checked on every call, before the memo. A cached merge is therefore handed
        // out only while the gate passes.
        if (!MobStages.reached(nearest(level, pos), current.advancement)) return spawns;

        // Guava weak keys compare by identity. A biome's list that is passed in repeatedly reuses
        // one merged result, and entries vanish once the original list is unreachable.
        return current.augmented.computeIfAbsent(spawns, original -> {
            List<MobSpawnSettings.SpawnerData> merged = new ArrayList<>(original.m_146338_());
            Set<EntityType<?>> present = new HashSet<>();
            for (MobSpawnSettings.SpawnerData data : merged) present.add(data.f_48404_);
            // Rows the biome already carries win the weight fight; the roster
            // only ever adds what the biome otherwise cannot spawn at all.
            for (MobSpawnSettings.SpawnerData data : current.roster) {
                // Set.add returns false for types already present. A biome enderman at weight 10
                // keeps 10 even if the roster lists it at 50, and repeated roster types add only
                // their first line.
                if (present.add(data.f_48404_)) merged.add(data);
            }
            return WeightedRandomList.m_146328_(merged);
        });
    }

    // ----- Cavalry -----

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        // LOW priority lets normal-priority handlers cancel first, and this check respects those
        // cancellations.
        if (event.isSpawnCancelled()) return;
        if (!TweaksConfig.END_DIRECTOR_ENABLED.get()) return;

        MobSpawnType spawnType = event.getSpawnType();
        // Spawners, eggs, commands and other spawn types never get riders.
        if (spawnType != MobSpawnType.NATURAL && spawnType != MobSpawnType.CHUNK_GENERATION) {
            return;
        }

        ServerLevel level = event.getLevel().m_6018_();
        if (level.m_46472_() != Level.f_46430_) {
            return;
        }

        Mob mount = event.getEntity();

        Compiled current = compiled();
        // The empty-riders check also keeps pickRider from drawing with a total weight of zero.
        if (current.riders.isEmpty() || !current.mounts.contains(mount.m_6095_())) return;

        // Skip mounts that already carry or ride something.
        if (mount.m_20160_() || mount.m_20159_()) return;

        // With a chance of 0.25, only rolls below 0.25 continue. A chance of 0 disables riders,
        // and 1 passes every roll.
        RandomSource random = mount.m_217043_();
        if (random.m_188500_() >= TweaksConfig.END_RIDER_CHANCE.get()) return;

        // The gate runs after the chance roll, so most spawns skip the player search.
        if (!MobStages.reached(nearest(level, mount.m_20183_()), current.advancement)) {
            return;
        }

        EntityType<?> pick = pickRider(current, random);
        // The created entity may be null or a non-Mob. Any non-Mob is discarded before it can be
        // used.
        Entity created = pick.m_20615_(level);
        if (!(created instanceof Mob rider)) {
            if (created != null) created.m_146870_();
            return;
        }

        // The rider takes the mount's position and yaw with level pitch. It is then finalized as a
        // natural spawn, using the difficulty at the mount's position.
        rider.m_7678_(mount.m_20185_(), mount.m_20186_(), mount.m_20189_(), mount.m_146908_(), 0.0F);
        rider.m_6518_(level, level.m_6436_(mount.m_20183_()),
                MobSpawnType.NATURAL, null, null);
        if (!rider.m_7998_(mount, true)) {
            // Refused the seat: mount stands alone, no orphan rider left in the level.
            rider.m_146870_();
        }
    }

    /**
     * The draw is in [0, total) and each weight is subtracted in list order. With A=3 and B=1,
     * rolls 0 to 2 pick A and roll 3 picks B (3-3=0, then 0-1=-1). The final return only runs if
     * the roll outlasts every weight.
     */
    private static EntityType<?> pickRider(Compiled current, RandomSource random) {
        int roll = random.m_188503_(current.riderWeight);
        for (Rider rider : current.riders) {
            roll -= rider.weight;
            if (roll < 0) return rider.type;
        }
        return current.riders.get(current.riders.size() - 1).type;
    }
}
