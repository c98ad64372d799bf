/*
 * Registers the client-side pieces for the trash menu. On client setup, a queued task binds
 * Trash.MENU to TrashCanScreen, and on key mapping registration it registers the three mappings.
 * TrashSlotClient's handlers join the Forge event bus as soon as init runs.
 */
package com.wellevo.linggango.linggango_tweaks.trash.client;

import com.wellevo.linggango.linggango_tweaks.trash.Trash;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Client wiring: the menu screen binding, the key mappings and the slot
 * listener.
 */
public final class TrashClient {
    /** Bound to Delete (GLFW key 261) by default; Shift+Delete deletes all. */
    public static final KeyMapping DELETE = new KeyMapping("key.linggango_tweaks.trash_delete",
            KeyConflictContext.GUI, InputConstants.Type.KEYSYM, 261,
            "key.categories.linggango_tweaks");
    /**
     * Uses the same key as DELETE, with a Shift modifier added, so the two mappings differ only in
     * that modifier.
     */
    public static final KeyMapping DELETE_ALL = new KeyMapping("key.linggango_tweaks.trash_delete_all",
            KeyConflictContext.GUI, KeyModifier.SHIFT, InputConstants.Type.KEYSYM, 261,
            "key.categories.linggango_tweaks");
    /** Unbound by default. */
    public static final KeyMapping TOGGLE = new KeyMapping("key.linggango_tweaks.trash_toggle",
            KeyConflictContext.GUI, InputConstants.f_84822_, "key.categories.linggango_tweaks");

    /**
     * Never instantiated; the class holds only static mappings and init.
     */
    private TrashClient() {
    }

    /**
     * Must run before client setup and key mapping registration fire, since listeners added later
     * miss those events.
     */
    public static void init(IEventBus modEventBus) {
        // enqueueWork defers the screen binding so it runs on the main thread, not the parallel
        // setup work.
        modEventBus.addListener((FMLClientSetupEvent event) -> event.enqueueWork(() -> MenuScreens.m_96206_(
                Trash.MENU.get(), (TrashCanScreen::new))));
        modEventBus.addListener((RegisterKeyMappingsEvent event) -> {
            event.register(DELETE);
            event.register(DELETE_ALL);
            event.register(TOGGLE);
        });
        // Registered on the Forge game bus rather than the mod bus passed in, so it receives game
        // events instead of lifecycle events.
        MinecraftForge.EVENT_BUS.register(TrashSlotClient.class);
    }
}
