package com.wellevo.linggango.linggango_tweaks.tweak;

import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.tags.ITag;
import net.minecraftforge.registries.tags.ITagManager;

/**
 * Entity-tag whitelists for Mob Grinding Utils' dirt spawns. When the dirt
 * picks an entity outside its pool, that spawn is denied and an entity from
 * the pool is tried at the same position instead.
 *
 * <p>Mob Grinding Utils' event is resolved by name via reflection, so the
 * listener is only added when that class is present.
 *
 * <p>Pools resolve per dimension: {@code <base>/<namespace>/<path>} when that
 * tag has entries, else {@code <base>}.
 */
public final class DirtSpawnWhitelist {
    /**
     * Base tag paths for the two dirt kinds; per-dimension pools append the dimension after them.
     */
    private static final String DREADFUL = "dreadful_dirt_spawns";
    private static final String DELIGHTFUL = "delightful_dirt_spawns";

    /** Cap on pool mobs already around the dirt. */
    private static final int NEARBY_CAP = 8;
    /** Random picks from the pool before giving up. */
    private static final int REROLLS = 6;

    /**
     * Resolved in register and left null when Mob Grinding Utils is absent; in that case no
     * listener is ever added.
     */
    private static Method getEntityLiving;
    private static Method getDirt;

    private DirtSpawnWhitelist() {}

    private static TagKey<EntityType<?>> tag(String path) {
        return TagKey.m_203882_(Registries.f_256939_,
                new ResourceLocation("linggango_tweaks", path));
    }

    public static void register() {
        try {
            Class<?> spawnEvent = Class.forName("mob_grinding_utils.events.DirtSpawnEvent");
            getEntityLiving = spawnEvent.getMethod("getEntityLiving");
            getDirt = spawnEvent.getMethod("getDirt");
            // Listens on the event class found by reflection, so this mod does not need Mob
            // Grinding Utils to compile.
            MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, spawnEvent.asSubclass(Event.class), DirtSpawnWhitelist::onDirtSpawn);
        } catch (ReflectiveOperationException ignored) {}
    }

    private static void onDirtSpawn(Event event) {
        LivingEntity picked;
        String dirt;
        try {
            picked = (LivingEntity) getEntityLiving.invoke(event);
            // Compared by string so that no enum class from Mob Grinding Utils is needed; any
            // value other than DREADFUL is treated as delightful.
            dirt = "DREADFUL".equals(String.valueOf(getDirt.invoke(event)))
                    ? DREADFUL : DELIGHTFUL;
        } catch (ReflectiveOperationException ignored) {
            return;
        }
        if (picked == null || !(picked.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        TagKey<EntityType<?>> pool = poolFor(level, dirt);
        // Entities already in the pool spawn as normal.
        if (picked.m_6095_().m_204039_(pool)) {
            return;
        }
        // The original spawn is denied before a replacement is tried, so the dirt never spawns
        // both.
        event.setResult(Event.Result.DENY);
        spawnFromPool(level, picked.m_20183_(), pool);
    }

    /** Per-dimension override when one exists, else the base tag. */
    private static TagKey<EntityType<?>> poolFor(ServerLevel level, String dirt) {
        ResourceLocation dim = level.m_46472_().m_135782_();
        // Gives a path such as dreadful_dirt_spawns/minecraft/overworld for the overworld.
        TagKey<EntityType<?>> perDimension = tag(dirt + "/" + dim.m_135827_() + "/" + dim.m_135815_());
        ITagManager<EntityType<?>> tags = ForgeRegistries.ENTITY_TYPES.tags();
        // An empty per-dimension tag falls back to the base tag.
        if (tags != null && !tags.getTag(perDimension).isEmpty()) {
            return perDimension;
        }
        return tag(dirt);
    }

    private static void spawnFromPool(ServerLevel level, BlockPos around, TagKey<EntityType<?>> pool) {
        ITagManager<EntityType<?>> tags = ForgeRegistries.ENTITY_TYPES.tags();
        if (tags == null) {
            return;
        }
        ITag<EntityType<?>> allowed = tags.getTag(pool);
        if (allowed.isEmpty()) {
            return;
        }
        // The box is 11 blocks wide and 5 tall around the block position, expanded by 5
        // horizontally and 2 vertically.
        AABB nearby = new AABB(around).m_82377_(5D, 2D, 5D);
        int already = level.m_6443_(Mob.class, nearby, m -> m.m_6095_().m_204039_(pool)).size();
        // Stops replacement spawns once 8 pool mobs are already near the dirt.
        if (already >= NEARBY_CAP) {
            return;
        }
        // Each of the 6 attempts picks a random type, and a failed placement check moves on to the
        // next pick.
        for (int i = 0; i < REROLLS; i++) {
            EntityType<?> type = allowed.getRandomElement(level.m_213780_()).orElse(null);
            if (type == null) {
                return;
            }
            BlockPos spot = around;
            SpawnPlacements.Type where = SpawnPlacements.m_21752_(type);
            // The pick must be able to spawn at the same position under its own placement rules.
            if (!NaturalSpawner.m_47051_(where, level, spot, type)) {
                continue;
            }
            if (type.m_20615_(level) instanceof Mob mob) {
                mob.m_7678_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5,
                        level.m_213780_().m_188501_() * 360F, 0F);
                // The mob is added only when it has room without colliding; otherwise it is
                // discarded and another pick is tried.
                if (level.m_45786_(mob)) {
                    mob.m_6518_(level, level.m_6436_(spot), MobSpawnType.NATURAL, null, null);
                    level.m_7967_(mob);
                    return;
                }
                mob.m_146870_();
            }
        }
    }
}
