package com.wellevo.linggango.linggango_tweaks.combat;

import com.wellevo.linggango.linggango_tweaks.network.RollNetwork;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.PacketDistributor;

/**
 * Sends combat effect packets (hitstop, exposed, counter, wall slam) to clients.
 * The constants are the effect kinds carried by the packet.
 */
public final class CombatFx {
    private CombatFx() {
    }

    /**
     * These values travel in the packet as the effect kind, so the receiving side must read them
     * the same way; renumbering one changes what clients show.
     */
    public static final int HITSTOP = 0;
    public static final int EXPOSED = 1;
    public static final int COUNTER = 2;
    public static final int SLAM = 3;

    /** Sends a hitstop effect to the attacking player only. */
    public static void hitstop(ServerPlayer player, LivingEntity struck, int ticks, float shake) {
        // Only the attacker's client gets the hitstop; other players watching the fight see no
        // pause.
        RollNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new RollNetwork.S2CCombatFxPacket(HITSTOP, struck.m_19879_(), ticks, shake));
    }

    /** Sends a wall-slam effect to the attacking player only. */
    public static void slam(ServerPlayer player, LivingEntity struck, int ticks, float shake) {
        RollNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new RollNetwork.S2CCombatFxPacket(SLAM, struck.m_19879_(), ticks, shake));
    }

    /** Sends the exposed effect to every client tracking the victim. */
    public static void exposed(LivingEntity victim, int ticks) {
        // The packet goes to players tracking the victim, not to the attacker alone, so everyone
        // nearby sees the exposed state; the shake is always zero.
        RollNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> victim),
                new RollNetwork.S2CCombatFxPacket(EXPOSED, victim.m_19879_(), ticks, 0f));
    }

    /** Sends a counter effect to the attacking player only. */
    public static void counter(ServerPlayer player, LivingEntity struck, int ticks) {
        // Like hitstop, the counter effect goes to the attacker only and carries no shake.
        RollNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new RollNetwork.S2CCombatFxPacket(COUNTER, struck.m_19879_(), ticks, 0f));
    }
}
