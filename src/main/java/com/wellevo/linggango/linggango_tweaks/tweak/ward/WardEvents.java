/*
 * Handles Forge events that veto natural mob spawns and village sieges near ward blocks. Each
 * check goes through covered, which asks WardData whether a ward of the right kind lies within
 * WardBlock.RADIUS. A ward counts if its chunk is unloaded or it still holds the matching block.
 * Recorded wards that fail this test are pruned by WardData as checks run.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.ward;

import com.wellevo.linggango.linggango_tweaks.registry.LinggangoBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.village.VillageSiegeEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Vetoes NATURAL spawns near wards, and village sieges near warding torches.
 *
 * <p>Hostile mobs ({@link MobCategory#MONSTER} plus {@link #EXTRA_HOSTILE})
 * are denied near warding torches; any other mob except
 * {@link MobCategory#MISC} is denied near hushing lamps. {@link #EXEMPT}
 * bypasses both entirely.</p>
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WardEvents {
    /** Mobs treated as hostile although not in the MONSTER category. */
    private static final TagKey<EntityType<?>> EXTRA_HOSTILE = TagKey.m_203882_(Registries.f_256939_,
            new ResourceLocation("linggango_tweaks", "warding_torch_blocks"));

    /** Mobs no ward ever denies. */
    private static final TagKey<EntityType<?>> EXEMPT = TagKey.m_203882_(Registries.f_256939_,
            new ResourceLocation("linggango_tweaks", "ward_exempt"));

    private WardEvents() {
    }

    /**
     * At lowest priority this handler runs after the others, and it only ever sets DENY, so
     * otherwise it leaves any earlier result untouched.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onSpawnCheck(MobSpawnEvent.SpawnPlacementCheck event) {
        // Spawner, breeding and other non-natural spawns pass through unwarded.
        if (event.getSpawnType() != MobSpawnType.NATURAL) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        EntityType<?> type = event.getEntityType();
        if (type.m_204039_(EXEMPT)) return;

        MobCategory category = type.m_20674_();
        // A MONSTER-category mob, or one in the extra tag, is hostile. Any other non-MISC mob,
        // such as a CREATURE or AMBIENT one, is handled by lamps.
        boolean hostile = category == MobCategory.MONSTER || type.m_204039_(EXTRA_HOSTILE);
        boolean affected = hostile || category != MobCategory.MISC;

        // Hostile mobs are checked only against warding torches, never against hushing lamps.
        if (hostile) {
            if (covered(level, true, event.getPos())) {
                event.setResult(Event.Result.DENY);
            }
        } else if (affected) {
            if (covered(level, false, event.getPos())) {
                event.setResult(Event.Result.DENY);
            }
        }
    }

    @SubscribeEvent
    public static void onSiege(VillageSiegeEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // The siege spawn position is a Vec3, so it is turned into the block containing it. Only
        // warding torches can stop a siege.
        if (covered(level, true, BlockPos.m_274446_(event.getAttemptedSpawnPos()))) {
            event.setCanceled(true);
        }
    }

    private static boolean covered(ServerLevel level, boolean hostile, BlockPos pos) {
        Block block = hostile ? LinggangoBlocks.WARDING_TORCH.get() : LinggangoBlocks.HUSHING_LAMP.get();
        // Unloaded ward positions count as still warding, so they are not pruned just because
        // their chunk is unloaded.
        return WardData.get(level).covers(hostile, pos, WardBlock.RADIUS,
                ward -> !level.m_46749_(ward) || level.m_8055_(ward).m_60713_(block));
    }
}
