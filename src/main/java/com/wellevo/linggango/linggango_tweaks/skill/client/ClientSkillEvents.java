/*
 * Keeps a client-side combat countdown, in ticks, for the local player and clears per-session
 * skill state on logout. The tick handler counts the timer down once per client tick, and both the
 * tick handler and the attack handler refill it to COMBAT_TICKS. The timer is public static, so
 * other client code can read it as the combat state.
 */
package com.wellevo.linggango.linggango_tweaks.skill.client;

import com.wellevo.linggango.linggango_tweaks.client.screen.SkillStationScreen;
import com.wellevo.linggango.linggango_tweaks.parry.client.ParryMarkRenderer;
import com.wellevo.linggango.linggango_tweaks.skill.SkillTree;
import com.wellevo.linggango.linggango_tweaks.skill.SkillTrees;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jspecify.annotations.NonNull;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ClientSkillEvents {

    // Ticks left in the client player's combat state
    public static int combatTimer = 0;

    // 10 seconds
    private static final int COMBAT_TICKS = 200;


    @SubscribeEvent
    public static void onClientTick(TickEvent.@NonNull ClientTickEvent event) {
        // Client ticks fire a START and an END phase, so acting only on END counts each tick once.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }

        // Tick down the timer
        if (combatTimer > 0) {
            // Decrementing before the refill check means a tick with the refill condition still
            // ends at the full 200.
            combatTimer--;
        }
        // Taking damage puts the player in combat
        if (player.f_20916_ > 0) {
            combatTimer = COMBAT_TICKS;
        }

    }

    /**
     * Wipe client-side skill state on logout.
     */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        combatTimer = 0;

        // Invalidate all trees
        for (SkillTree tree : SkillTrees.ALL) {
            tree.acceptClientTree(null);
        }

        // Clear other client state
        ParryMarkRenderer.clear();
        SkillStationScreen.reset();
    }

    @SubscribeEvent
    public static void onAttack(@NonNull AttackEntityEvent event) {
        // The comparison limits the refill to the local player's own attacks.
        if (event.getEntity() == Minecraft.m_91087_().f_91074_) {
            combatTimer = COMBAT_TICKS;
        }
    }

}
