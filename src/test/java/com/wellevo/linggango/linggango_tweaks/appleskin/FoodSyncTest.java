/*
 * Checks that a server player's food saturation and exhaustion reach the client player through
 * FoodSyncPacket.Sender's end-of-tick handler and NetworkHandler's channel, and that small changes
 * are not sent again. The client side is a Minecraft instance holding a local player on a client
 * level, and the sender is a server player on a server level. Each send is counted through the
 * channel's recorded deliveries.
 */
package com.wellevo.linggango.linggango_tweaks.appleskin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.network.FoodSyncPacket;
import com.wellevo.linggango.linggango_tweaks.network.NetworkHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;

import org.junit.jupiter.api.Test;

/** The food HUD's saturation and exhaustion come from the server, sent when they change. */
class FoodSyncTest {

    @Test
    void changedSaturationAndExhaustionReachTheLocalPlayer() {
        TestMod.start();
        // Reuses the client instance if another test already made one, because only a single
        // instance is looked up.
        Minecraft mc = Minecraft.m_91087_() != null ? Minecraft.m_91087_() : new Minecraft(Thread.currentThread());
        mc.f_91074_ = new LocalPlayer(null, new ClientLevel(Level.f_46428_, RandomSource.m_216327_()));
        ServerPlayer player = new ServerPlayer(null, new ServerLevel(null, Level.f_46428_, RandomSource.m_216327_()));
        try {
            FoodData server = player.m_36324_();
            // The two setters here write 3.5 and 1.25, and the client reads them back through the
            // matching getters below.
            server.m_38717_(3.5f);
            server.m_150378_(1.25f);
            // One END-phase tick is enough to send the changed values, and the client data already
            // holds them when the assertions run.
            FoodSyncPacket.Sender.onPlayerTick(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            FoodData client = mc.f_91074_.m_36324_();
            assertEquals(3.5f, client.m_38722_());
            assertEquals(1.25f, client.m_150380_());

            // Unchanged values, or exhaustion creeping by less than 0.01, are not sent again.
            int sent = NetworkHandler.CHANNEL.getDeliveries().size();
            // 1.255 differs from the last sent 1.25 by 0.005, below the 0.01 step, so the delivery
            // count must not change.
            server.m_150378_(1.255f);
            FoodSyncPacket.Sender.onPlayerTick(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            assertEquals(sent, NetworkHandler.CHANNEL.getDeliveries().size());
            // 2 differs from 1.25 by 0.75, so this tick sends again and the client sees 2.
            server.m_150378_(2f);
            FoodSyncPacket.Sender.onPlayerTick(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            assertEquals(2f, client.m_150380_());
        } finally {
            // Clears the local player so later tests do not inherit it.
            mc.f_91074_ = null;
        }
    }
}
