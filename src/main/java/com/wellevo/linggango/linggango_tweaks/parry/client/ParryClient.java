package com.wellevo.linggango.linggango_tweaks.parry.client;

import com.wellevo.linggango.linggango_tweaks.client.KeyBindings;
import com.wellevo.linggango.linggango_tweaks.network.RollNetwork;
import com.wellevo.linggango.linggango_tweaks.parry.ParryWeapon;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client side parry: a press of the parry key plays the swing at once and asks the server to raise the parry;
 * a parry the server reports shows as the deflect burst in front of the parrier, with its kick.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT)
public final class ParryClient {

    /** How far in front of the parrier's eyes the burst sits. */
    private static final double BURST_REACH = 0.8;

    private ParryClient() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Drains every queued press, so several presses in one tick each start a swing and send a
        // packet.
        while (KeyBindings.PARRY_KEY.m_90859_()) {
            // Presses with no player or with a screen open are still drained here, so they never
            // fire later.
            if (mc.f_91074_ == null || mc.f_91080_ != null) continue;
            ParryAnimation.start(mc.f_91074_);
            RollNetwork.CHANNEL.sendToServer(new RollNetwork.C2SParryPacket());
        }
    }

    /** A parry of {@code tier} landed: tier 3 bursts as perfect, tier 1 (graced) shows only the flash. */
    public static void parried(int parrierId, int attackerId, int tier, boolean metalClash) {
        Minecraft mc = Minecraft.m_91087_();
        // The ids come from the server; an id not in the client level, or one that isn't a player,
        // shows nothing.
        if (mc.f_91073_ == null || !(mc.f_91073_.m_6815_(parrierId) instanceof AbstractClientPlayer parrier)) return;
        Vec3 forward = parrier.m_20154_();
        // The burst sits BURST_REACH blocks along the look vector from the eyes; tier 1 is passed
        // as the graced flag.
        ParryBurst.spawn(ParryWeapon.Stance.of(parrier).style(), tier, tier == 1, metalClash,
                parrier.m_146892_().m_82549_(forward.m_82490_(BURST_REACH)), forward, mc.f_91073_.m_6815_(attackerId));
        // Every tier except 3, including graced tier 1, plays the plain hit animation.
        if (tier == 3) ParryAnimation.perfect(parrier);
        else ParryAnimation.hit(parrier);
    }
}
