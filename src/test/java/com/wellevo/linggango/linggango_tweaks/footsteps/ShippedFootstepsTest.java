package com.wellevo.linggango.linggango_tweaks.footsteps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

/** Footsteps chosen from the files the mod ships under assets/linggango_tweaks/footsteps/. */
class ShippedFootstepsTest {

    @Test
    void stoneAndGrassStepWithTheirOwnSoundsAndAirWithNone() {
        // The resource manager the start's client reload handed to Footsteps.reload.
        FootstepData data = FootstepData.load(TestMod.start().assets);
        // Sounds recorded by earlier tests stay on the shared client, so the record is cleared
        // first.
        SoundManager sounds = Minecraft.m_91087_().m_91106_();
        sounds.played.clear();
        LivingEntity walker = new LivingEntity(null, null);
        BlockState air = Blocks.f_50016_.m_49966_();

        // Stone and then grass play in call order, each with its own step sound.
        Solver.associate(data, air, Blocks.f_50069_.m_49966_(), false).dry().play(walker, State.WALK, 1.0f);
        Solver.associate(data, air, Blocks.f_50440_.m_49966_(), false).dry().play(walker, State.WALK, 1.0f);
        assertEquals(List.of("minecraft:block.stone.step", "minecraft:block.grass.step"),
                sounds.played.stream().map(s -> s.m_7904_().toString()).toList());
        // Air emits nothing: the rule for cobblestone, a block this registry lacks, is dropped, not filed under air.
        assertNull(Solver.associate(data, air, air, false));
    }
}
