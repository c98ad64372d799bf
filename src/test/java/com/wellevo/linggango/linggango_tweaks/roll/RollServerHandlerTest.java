package com.wellevo.linggango.linggango_tweaks.roll;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.network.RollNetwork;
import com.wellevo.linggango.linggango_tweaks.parry.CombatWorld;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The dodge packet's effect: a dash, upgraded to a roll inside the chain window, gives i-frames. */
class RollServerHandlerTest {

    @BeforeAll
    static void start() {
        TestMod.start();
    }

    /** A player standing on the ground. */
    private static ServerPlayer grounded(CombatWorld world) {
        ServerPlayer player = new ServerPlayer(CombatWorld.PLAYER, world) {
            @Override
            public boolean m_20096_() {
                return true;
            }
        };
        world.players.add(player);
        return player;
    }

    @Test
    void dashThenRollUpgradesTheChargeAndOpensInvulnerability() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer player = grounded(world);
        // The packet survives the wire before its effect is applied.
        FriendlyByteBuf buf = new FriendlyByteBuf();
        new RollNetwork.C2SDodgePacket(RollServerHandler.KIND_DASH, 1f, 0f).toBytes(buf);
        new RollNetwork.C2SDodgePacket(buf);

        RollServerHandler.onDodgePacket(player, RollServerHandler.KIND_DASH, 1f, 0f, 0f);
        assertTrue(RollServerHandler.isDodging(player));
        world.time += 1;
        RollServerHandler.onDodgePacket(player, RollServerHandler.KIND_ROLL, 1f, 0f, 0f);

        assertTrue(RollServerHandler.isRolling(player));
        assertTrue(RollServerHandler.isInvulnerable(player));
    }

    @Test
    void nonFiniteDirectionIsDroppedAndNothingMoves() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer player = grounded(world);
        RollServerHandler.onDodgePacket(player, RollServerHandler.KIND_DASH, Float.NaN, 0f, 0f);
        assertFalse(RollServerHandler.isDodging(player));
        assertFalse(RollServerHandler.isInvulnerable(player));
    }
}
