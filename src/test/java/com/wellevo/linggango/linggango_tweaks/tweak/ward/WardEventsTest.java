/*
 * A warding torch, once placed and its block-added hook run, cancels village sieges whose position
 * lies within its reach. A flare lantern's server tick places one flare-light block emitting light
 * 15 nearby.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.ward;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoBlocks;
import com.wellevo.linggango.linggango_tweaks.tweak.Tweaks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.village.VillageSiegeEvent;

import org.junit.jupiter.api.Test;

class WardEventsTest {

    @Test
    void aPlacedWardingTorchStopsSiegesWithinItsReachOnly() {
        Tweaks.BlockWorld world = Tweaks.blockWorld();
        Block torch = LinggangoBlocks.WARDING_TORCH.get();
        BlockPos at = new BlockPos(0, 64, 0);
        world.m_7731_(at, torch.m_49966_(), 3);
        // The hook is called after the world write, with air as the previous state, so the torch
        // goes through the placement step.
        torch.m_6807_(torch.m_49966_(), world, at, Blocks.f_50016_.m_49966_(), false);

        // (40, -40) is about 56.6 blocks away in a straight line yet canceled, while 49 along x is
        // not, so reach is not straight-line distance; on each axis it is at least 40 and under
        // 49.
        assertTrue(TestMod.post(new VillageSiegeEvent(world, null, new Vec3(40, 64, -40))).isCanceled());
        assertFalse(TestMod.post(new VillageSiegeEvent(world, null, new Vec3(49, 64, 0))).isCanceled());
    }

    @Test
    void aFlareLanternLightsADarkSpotAroundItWithFullLight() {
        Tweaks.BlockWorld world = Tweaks.blockWorld();
        BlockPos at = new BlockPos(0, 64, 0);
        world.m_7731_(at, LinggangoBlocks.FLARE_LANTERN.get().m_49966_(), 3);
        FlareLanternBlockEntity lantern = new FlareLanternBlockEntity(at, LinggangoBlocks.FLARE_LANTERN.get().m_49966_());

        // One tick is enough for the lantern to place its light.
        FlareLanternBlockEntity.serverTick(world, at, LinggangoBlocks.FLARE_LANTERN.get().m_49966_(), lantern);

        // Scans every stored block for a flare-light state; exactly one must exist.
        var placed = world.blocks.entrySet().stream().filter(e -> e.getValue().m_60713_(LinggangoBlocks.FLARE_LIGHT.get())).toList();
        assertEquals(1, placed.size());
        assertEquals(15, placed.get(0).getValue().getLightEmission(world, placed.get(0).getKey()));
    }
}
