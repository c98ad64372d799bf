/*
 * Wires up the client side in two stages. During client setup it binds three menu types to their
 * screens and starts Tooltip Overhaul support. It also registers three apex key mappings into
 * KEYS. On each client tick, every mapping in KEYS that reports a click sends one ApexActivate
 * packet for its slot to the server. KEYS is the only state the two event classes share. It is
 * filled only by the key-registration event, so until that event runs the tick handler iterates an
 * empty map.
 */
package com.wellevo.linggango.linggango_tweaks.echelon.client;

import com.wellevo.linggango.linggango_tweaks.echelon.EchelonNetwork;
import com.wellevo.linggango.linggango_tweaks.echelon.EchelonRegistry;
import com.wellevo.linggango.linggango_tweaks.echelon.client.screen.ReforgeScreen;
import com.wellevo.linggango.linggango_tweaks.echelon.client.screen.SalvageScreen;
import com.wellevo.linggango.linggango_tweaks.echelon.client.screen.SalvageUpgradeScreen;
import com.wellevo.linggango.linggango_tweaks.echelon.compat.TooltipOverhaulCompat;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.lwjgl.glfw.GLFW;

/**
 * Client-side registrations: menu screens, apex keys, and Tooltip Overhaul compat setup.
 */
public final class EchelonClient {
    private EchelonClient() {}

    /**
     * This is the translation key for the category that groups the three mappings in the controls
     * screen.
     */
    private static final String CATEGORY = "key.categories.tiered";

    /**
     * An EnumMap iterates in ApexSlot declaration order. When several keys are clicked in the same
     * tick, their packets are therefore sent in that order.
     */
    private static final Map<EchelonNetwork.ApexSlot, KeyMapping> KEYS = new EnumMap<>(EchelonNetwork.ApexSlot.class);

    @Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModEvents {
        private ModEvents() {}

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // enqueueWork defers this block to the main client thread, because setup events are
            // dispatched in parallel.
            event.enqueueWork(() -> {
                MenuScreens.m_96206_(EchelonRegistry.REFORGE_MENU.get(), ReforgeScreen::new);
                MenuScreens.m_96206_(EchelonRegistry.SALVAGE_MENU.get(), SalvageScreen::new);
                MenuScreens.m_96206_(EchelonRegistry.SALVAGE_UPGRADE_MENU.get(), SalvageUpgradeScreen::new);
                TooltipOverhaulCompat.init();
            });
        }

        @SubscribeEvent
        public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
            register(event, EchelonNetwork.ApexSlot.ARMOR, "key.tiered.apex_armor_active", GLFW.GLFW_KEY_K);
            register(event, EchelonNetwork.ApexSlot.MAINHAND, "key.tiered.apex_mainhand_active", GLFW.GLFW_KEY_J);
            register(event, EchelonNetwork.ApexSlot.OFFHAND, "key.tiered.apex_offhand_active", GLFW.GLFW_KEY_L);
        }

        private static void register(RegisterKeyMappingsEvent event, EchelonNetwork.ApexSlot slot, String name, int key) {
            // computeIfAbsent keeps the first mapping made for a slot. If the event fires again,
            // the same KeyMapping object is registered again, and the new name and key are
            // ignored.
            KeyMapping map = KEYS.computeIfAbsent(slot, s -> new KeyMapping(name, key, CATEGORY));
            event.register(map);
        }
    }

    @Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static final class ForgeEvents {
        private ForgeEvents() {}

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // The handler acts only in the END phase, so each tick is handled once instead of
            // twice.
            if (event.phase != TickEvent.Phase.END) return;
            // Ticks with no local player, for example on menu screens, are skipped. While no
            // player is present, clicks are not consumed and no packets are sent.
            if (Minecraft.m_91087_().f_91074_ == null) return;
            for (Map.Entry<EchelonNetwork.ApexSlot, KeyMapping> entry : KEYS.entrySet()) {
                // Each time m_90859_ returns true, one packet is sent for that slot.
                if (entry.getValue().m_90859_()) {
                    EchelonNetwork.CHANNEL.sendToServer(new EchelonNetwork.ApexActivate(entry.getKey()));
                }
            }
        }
    }
}
