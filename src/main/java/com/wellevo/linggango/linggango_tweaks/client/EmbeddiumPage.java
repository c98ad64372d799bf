/*
 * Builds an extra Linggango page for Embeddium's video settings and adds it whenever Embeddium
 * constructs its options GUI. register hooks the listener, and page assembles three groups. The
 * first group binds directly to BorderlessFullscreen; the rest come from toggle and slider, which
 * bind a Forge config value's get and set. Every option uses EmbeddiumOptionStorage.INSTANCE as
 * its storage.
 */
package com.wellevo.linggango.linggango_tweaks.client;

import com.google.common.collect.ImmutableList;
import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;
import com.wellevo.linggango.linggango_tweaks.config.SpawnerClientConfig;

import me.jellysquid.mods.sodium.client.gui.options.OptionGroup;
import me.jellysquid.mods.sodium.client.gui.options.OptionImpl;
import me.jellysquid.mods.sodium.client.gui.options.OptionPage;
import me.jellysquid.mods.sodium.client.gui.options.control.ControlValueFormatter;
import me.jellysquid.mods.sodium.client.gui.options.control.SliderControl;
import me.jellysquid.mods.sodium.client.gui.options.control.TickBoxControl;

import net.minecraft.network.chat.Component;
import net.minecraftforge.common.ForgeConfigSpec;

import org.embeddedt.embeddium.api.OptionGUIConstructionEvent;

/**
 * The Linggango page of Embeddium's video settings: borderless fullscreen, render culling and spawner
 * rendering. The options write straight into the configs; {@link EmbeddiumOptionStorage} saves them.
 */
public final class EmbeddiumPage {

    private EmbeddiumPage() {}

    /** Only called with Embeddium loaded. */
    public static void register() {
        // The listener calls page() on every construction event, so each time the GUI is built it
        // gets a new OptionPage whose bindings read the current values.
        OptionGUIConstructionEvent.BUS.addListener(event -> event.addPage(page()));
    }

    private static OptionPage page() {
        // The three list entries become three groups in this order: display mode, culling,
        // spawners. The page title is a literal string, not a translation key.
        return new OptionPage(Component.m_237113_("Linggango"), ImmutableList.of(
                OptionGroup.createBuilder()
                        .add(OptionImpl.createBuilder(boolean.class, EmbeddiumOptionStorage.INSTANCE)
                                .setName(Component.m_237113_("Borderless Fullscreen"))
                                .setTooltip(Component.m_237113_("Fullscreen fills the monitor with an undecorated window, so alt tabbing is instant."))
                                .setControl(TickBoxControl::new)
                                .setBinding((data, value) -> BorderlessFullscreen.setEnabled(value), data -> BorderlessFullscreen.isEnabled())
                                .build())
                        .build(),
                OptionGroup.createBuilder()
                        .add(slider("Leaf Culling Depth", "Layers of leaves a tree keeps. 0 turns leaf culling off, 2 is the sweet spot.",
                                DisplayClientConfig.LEAF_CULLING_DEPTH, DisplayClientConfig.MAX_LEAF_CULLING_DEPTH))
                        .add(toggle("Cull Mangrove Roots", "Hides the faces between touching mangrove roots.",
                                DisplayClientConfig.CULL_MANGROVE_ROOTS))
                        .build(),
                OptionGroup.createBuilder()
                        .add(toggle("Spawner Mobs Only While Sneaking", "The spinning mob inside a spawner renders only while you hold sneak.",
                                SpawnerClientConfig.REQUIRE_SNEAK_FOR_ENTITY))
                        .add(slider("Spawner Particles", "Percent of spawner particles that render.", SpawnerClientConfig.PARTICLE_CHANCE, 100))
                        .build()));
    }

    /**
     * The binding takes the setter first, then the getter. Both lambdas ignore the data argument
     * and go straight to the config value, so the tick box always shows what the config holds.
     */
    private static OptionImpl<Void, Boolean> toggle(String name, String tooltip, ForgeConfigSpec.BooleanValue value) {
        return OptionImpl.createBuilder(boolean.class, EmbeddiumOptionStorage.INSTANCE)
                .setName(Component.m_237113_(name))
                .setTooltip(Component.m_237113_(tooltip))
                .setControl(TickBoxControl::new)
                .setBinding((data, on) -> value.set(on), data -> value.get())
                .build();
    }

    /**
     * The slider runs from 0 to max in steps of 1 and shows plain numbers. Spawner Particles
     * passes 100, which matches PARTICLE_CHANCE's 0 to 100 range, so the slider cannot produce a
     * value that spec rejects.
     */
    private static OptionImpl<Void, Integer> slider(String name, String tooltip, ForgeConfigSpec.IntValue value, int max) {
        return OptionImpl.createBuilder(int.class, EmbeddiumOptionStorage.INSTANCE)
                .setName(Component.m_237113_(name))
                .setTooltip(Component.m_237113_(tooltip))
                .setControl(option -> new SliderControl(option, 0, max, 1, ControlValueFormatter.number()))
                .setBinding((data, number) -> value.set(number), data -> value.get())
                .build();
    }
}
