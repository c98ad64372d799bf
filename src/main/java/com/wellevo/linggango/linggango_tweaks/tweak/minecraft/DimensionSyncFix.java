/*
 * Runs on the Forge bus when a player changes dimension and, for server-side players whose f_8906_
 * is set, sends one experience packet plus one effect-update packet for each entry of m_21220_()
 * through f_8906_.m_9829_. No state is kept between events, so each dimension change triggers a
 * fresh, independent send.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.minecraft;

import net.minecraft.network.protocol.game.ClientboundSetExperiencePacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Re-sends experience and active mob effects to the client after a dimension
 * change, so the client's display does not fall out of sync.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DimensionSyncFix {

    private DimensionSyncFix() {
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Client-side players are ignored, and the null check on f_8906_ keeps the sends below
        // from throwing when it is absent.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.f_8906_ == null) {
            return;
        }

        // The three player fields go in as f_36080_, f_36079_, f_36078_, following the packet
        // constructor's parameter order.
        player.f_8906_.m_9829_(new ClientboundSetExperiencePacket(
                player.f_36080_, player.f_36079_, player.f_36078_));

        // Each active effect gets its own packet tagged with the player's m_19879_ id; with no
        // effects, nothing further is sent.
        for (MobEffectInstance effect : player.m_21220_()) {
            player.f_8906_.m_9829_(new ClientboundUpdateMobEffectPacket(player.m_19879_(), effect));
        }
    }
}
