/*
 * Exercises RainSurfaces.play, which is handed a rain drop's position, a flag and a volume, and
 * returns whether it played its own sound instead of vanilla's. A stubbed client level records
 * every positioned sound and reports the glass-sounding block at a single position. This lets the
 * test tell the plain and muffled glass layers apart, check that any other surface falls back, and
 * check that the config switch turns the feature off.
 */
package com.wellevo.linggango.linggango_tweaks.ambience;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.config.AmbienceConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

/** Vanilla's rain drop sounds, as the rain hook hands them over: glass rings, duller under a roof. */
class RainSurfacesTest {

    @Test
    void rainOnGlassPlaysTheGlassLayerMuffledUnderARoofAndOtherSurfacesFallBack() {
        TestMod.start();
        // An anonymous block that overrides the position-aware getSoundType, so the sound type
        // RainSurfaces looks up for this block is always SoundType.f_56744_.
        Block glass = new Block(BlockBehaviour.Properties.m_284310_()) {
            @Override
            public SoundType getSoundType(BlockState state, LevelReader level, BlockPos pos, Entity entity) {
                return SoundType.f_56744_;
            }
        };
        List<SoundEvent> played = new ArrayList<>();
        BlockPos pos = new BlockPos(0, 64, 0);
        // The level records each sound passed to m_245747_ in played. It returns the glass block
        // only at pos and defers to the base level for every other position, including the block
        // above.
        ClientLevel level = new ClientLevel(Level.f_46428_, RandomSource.m_216327_()) {
            @Override
            public void m_245747_(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delay) {
                played.add(sound);
            }

            @Override
            public BlockState m_8055_(BlockPos at) {
                return at.equals(pos) ? glass.m_49966_() : super.m_8055_(at);
            }
        };

        // The third argument false plays RAIN_GLASS and true plays RAIN_GLASS_MUFFLED, and the
        // test checks them in that order.
        assertTrue(RainSurfaces.play(level, pos, false, 1f));
        assertTrue(RainSurfaces.play(level, pos, true, 1f));
        assertEquals(List.of(AmbienceSounds.RAIN_GLASS.get(), AmbienceSounds.RAIN_GLASS_MUFFLED.get()), played);

        // Plain stone has no sound of its own, so vanilla's drop plays.
        assertFalse(RainSurfaces.play(level, pos.m_7494_(), false, 1f));
        // With RAIN_SURFACES off, even glass returns false. The finally block sets it back to true
        // so later tests see the default.
        AmbienceConfig.RAIN_SURFACES.set(false);
        try {
            assertFalse(RainSurfaces.play(level, pos, false, 1f));
        } finally {
            AmbienceConfig.RAIN_SURFACES.set(true);
        }
    }
}
