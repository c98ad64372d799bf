/*
 * Registers the custom entities on the MOD bus. During common setup it sets spawn placement rules
 * for the crayfish and the maneater. On attribute creation it supplies attribute sets for the
 * crayfish, the maneater and the sparring dummy.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple;

import com.wellevo.linggango.linggango_tweaks.dummy.SparringDummy;
import com.wellevo.linggango.linggango_tweaks.shrimple.entity.Crayfish;
import com.wellevo.linggango.linggango_tweaks.shrimple.entity.ManeaterShell;
import com.wellevo.linggango.linggango_tweaks.shrimple.registry.ShrimpleEntities;

import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ShrimpleModEvents {
    private ShrimpleModEvents() {
    }

    @SubscribeEvent
    public static void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork moves the placement registration onto the main thread, because common setup
        // handlers run in parallel.
        event.enqueueWork(() -> {
            // Crayfish have no placement restriction, so Crayfish::canSpawn alone decides each
            // natural spawn.
            SpawnPlacements.m_21754_(
                ShrimpleEntities.CRAYFISH.get(),
                SpawnPlacements.Type.NO_RESTRICTIONS,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Crayfish::canSpawn
            );

            // Maneaters must spawn in water, and ManeaterShell::canSpawn then filters further.
            SpawnPlacements.m_21754_(
                ShrimpleEntities.MANEATER.get(),
                SpawnPlacements.Type.IN_WATER,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                ManeaterShell::canSpawn
            );
        });
    }

    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // Each living entity type needs its attributes supplied here, built from that entity's own
        // builder.
        event.put(ShrimpleEntities.CRAYFISH.get(), Crayfish.createAttributes().m_22265_());
        event.put(ShrimpleEntities.MANEATER.get(), ManeaterShell.createAttributes().m_22265_());
        event.put(ShrimpleEntities.SPARRING_DUMMY.get(), SparringDummy.createAttributes().m_22265_());
    }
}
