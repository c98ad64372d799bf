package com.wellevo.linggango.linggango_tweaks.days;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** The client level's day time, coasted by the day cycle between set-time packets. */
class DayCycleClientTest {

    @Test
    void clientTimeCoastsOnTheDayCurveAndANewLevelStartsAfresh() {
        TestMod.start();
        // A fresh level starts with no carry; the carry is kept per level.
        ClientLevel level = new ClientLevel(Level.f_46428_, RandomSource.m_216327_());
        // Daytime runs at 13000 / 24000 of a tick per tick: the first tick carries, the second steps.
        assertEquals(1000, DayCycle.advanceClient(level, 1001));
        // At 13000 / 24000, about 0.54 of a tick per tick: the first call leaves 0.54 and stays at
        // 1000. The second reaches 1.08 and steps to 1001. The third is at 0.62 and stays at 1001.
        assertEquals(1001, DayCycle.advanceClient(level, 1001));
        assertEquals(1001, DayCycle.advanceClient(level, 1002));

        ClientLevel other = new ClientLevel(Level.f_46428_, RandomSource.m_216327_());
        assertEquals(1000, DayCycle.advanceClient(other, 1001), "the carry is dropped with the level");
    }
}
