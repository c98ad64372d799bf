/*
 * Denies natural and chunk-generation spawns of entity types in the grounded-in-dark tag unless
 * the spot passes both the on-ground placement test and the monster darkness test, leaving other
 * spawn reasons and untagged types to the normal rules.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.gate;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Holds entity types tagged {@code spawn_rules/grounded_in_dark} to ground placement in monster-dark light.
 *
 * <p>Uses {@link MobSpawnEvent.SpawnPlacementCheck} — Forge's event for "block an otherwise-legal placement",
 * fired for spawn attempts; only natural and chunk-generation spawns are checked here.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GroundedSpawns {

    private static final TagKey<EntityType<?>> GROUNDED_IN_DARK = TagKey.m_203882_(Registries.f_256939_,
            new ResourceLocation("linggango_tweaks", "spawn_rules/grounded_in_dark"));

    private GroundedSpawns() {}

    @SubscribeEvent
    public static void onPlacementCheck(MobSpawnEvent.SpawnPlacementCheck event) {
        MobSpawnType reason = event.getSpawnType();
        // Spawner, command, egg and every other spawn reason return here, so tagged types can
        // still appear in light or off the ground through them.
        if (reason != MobSpawnType.NATURAL && reason != MobSpawnType.CHUNK_GENERATION) {
            return;
        }
        EntityType<?> type = event.getEntityType();
        if (!type.m_204039_(GROUNDED_IN_DARK)) {
            return;
        }
        // Both tests must pass; failing either, such as solid ground that is too bright, denies
        // the spawn.
        if (!NaturalSpawner.m_47051_(SpawnPlacements.Type.ON_GROUND, event.getLevel(), event.getPos(), type)
                || !Monster.m_219009_(event.getLevel(), event.getPos(), event.getRandom())) {
            // On a pass the result stays unset, so the usual placement check still decides; this
            // handler only ever adds denials.
            event.setResult(Event.Result.DENY);
        }
    }
}
