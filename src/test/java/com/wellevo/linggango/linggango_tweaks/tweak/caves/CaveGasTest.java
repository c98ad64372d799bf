/*
 * Checks cave gas on a BlockWorld, which returns air for any position not set in its map. A player
 * standing in gas gets one action-bar smell message. Igniting clears a connected pocket, and
 * placing a warding torch next to gas sets it off.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.caves;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoBlocks;
import com.wellevo.linggango.linggango_tweaks.tweak.Tweaks;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;

class CaveGasTest {

    /** A player that keeps its action bar lines. */
    static final class Miner extends ServerPlayer {
        final List<String> heard = new ArrayList<>();

        Miner(Level level) {
            super(null, level);
        }

        @Override
        public void m_5661_(Component message, boolean actionBar) {
            // Only the resolved text of each message is kept, so assertions compare strings; the
            // action-bar flag is dropped.
            heard.add(message.getString());
        }
    }

    @Test
    void aPlayerStandingInGasWithoutALightSmellsIt() {
        Tweaks.BlockWorld world = Tweaks.blockWorld();
        world.blocks.put(new BlockPos(0, 10, 0), LinggangoBlocks.CAVE_GAS.get().m_49966_());
        Miner miner = new Miner(world);
        // Puts the miner at the centre of the column holding the gas cell at (0, 10, 0), at that
        // cell's height.
        miner.m_20219_(new Vec3(0.5, 10, 0.5));
        miner.f_19797_ = 20;
        // Brutality is in the pack: every player tick also runs the rage nerfs, which read its attributes.
        Tweaks.brutalityAttributes();

        TestMod.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, miner));

        assertEquals(1, miner.heard.size());
        // The full line is passed as the failure message, so a wrong line is shown as it was sent.
        assertTrue(miner.heard.get(0).startsWith("linggango_tweaks.caves.gas_smell."), miner.heard.get(0));
    }

    @Test
    void ignitingBurnsTheWholePocketAndPopsAtTheStart() {
        Tweaks.BlockWorld world = Tweaks.blockWorld();
        BlockPos start = new BlockPos(0, 10, 0);
        world.blocks.put(start, LinggangoBlocks.CAVE_GAS.get().m_49966_());
        world.blocks.put(start.m_7494_(), LinggangoBlocks.CAVE_GAS.get().m_49966_());

        // The pocket is the two stacked gas cells; checking that the upper one also became air
        // shows that the burn spread beyond the start.
        CaveGas.ignite(world, start);

        assertTrue(world.m_8055_(start.m_7494_()).m_60713_(Blocks.f_50016_));
        assertEquals(1, world.explosions.size());
        assertEquals(1.5, world.explosions.get(0)[3], 1e-6);
    }

    @Test
    void aTorchPlacedBesideGasSetsItOff() {
        Tweaks.BlockWorld world = Tweaks.blockWorld();
        BlockPos gas = new BlockPos(0, 10, 0);
        world.blocks.put(gas, LinggangoBlocks.CAVE_GAS.get().m_49966_());

        // The torch goes into the cell above the gas, replacing air, with no placing entity.
        TestMod.post(new BlockEvent.EntityPlaceEvent(world, gas.m_7494_(),
                LinggangoBlocks.WARDING_TORCH.get().m_49966_(), Blocks.f_50016_.m_49966_(), null));

        assertTrue(world.m_8055_(gas).m_60713_(Blocks.f_50016_));
        assertEquals(1, world.explosions.size());
    }
}
