package com.wellevo.linggango.linggango_tweaks.roll.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** The floor-bonk dip the camera mixin lowers the first-person camera by. */
class CameraDropTest {

    @Test
    void aFloorBonkDipsTheCameraQuicklyThenSettlesToNothing() {
        TestMod.start();
        Minecraft mc = Minecraft.m_91087_() != null ? Minecraft.m_91087_() : new Minecraft(Thread.currentThread());
        LocalPlayer player = new LocalPlayer(null, new ClientLevel(Level.f_46428_, RandomSource.m_216327_()));
        mc.f_91074_ = player;
        try {
            // The level's clock stands at 0, so a bonk that ended at tick -1 lets the camera settle.
            Momentum.floor(-10, 9);
            // Thirty ticks with no input leave the old bonk no dip to show.
            for (int i = 0; i < 30; i++) Momentum.tick(mc, player, 0, false, false, false, false);
            assertEquals(0f, Momentum.cameraDrop(1f));

            // A 9-tick bonk from now dips until tick 6, 55% of the way to 0.95 a tick.
            Momentum.floor(0, 9);
            Momentum.tick(mc, player, 0, false, false, false, false);
            // At partial tick 0 the dip has not begun. At 1 it is 0.55 × 0.95 = 0.5225, and at 0.5
            // it is half of that, so the dip is interpolated linearly within the tick.
            assertEquals(0f, Momentum.cameraDrop(0f));
            assertEquals(0.55f * 0.95f, Momentum.cameraDrop(1f), 1e-6f);
            assertEquals(0.55f * 0.95f / 2f, Momentum.cameraDrop(0.5f), 1e-6f);
        } finally {
            // The player is cleared so other tests do not inherit it.
            mc.f_91074_ = null;
        }
    }
}
