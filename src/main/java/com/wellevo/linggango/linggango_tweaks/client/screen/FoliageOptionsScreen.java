/*
 * Fills an option list with headers, toggles and a slider bound to foliage config values, then
 * adds one modded-leaves toggle per mod namespace with leaf-named blocks. The rows come from
 * OptionListScreen's header, toggle, slider and listToggle helpers, so they appear in the order
 * buildRows calls them. On closing, the screen saves the config spec, tells Foliage the settings
 * changed and returns to the screen that opened it.
 */
package com.wellevo.linggango.linggango_tweaks.client.screen;

import com.wellevo.linggango.linggango_tweaks.config.FoliageClientConfig;
import com.wellevo.linggango.linggango_tweaks.foliage.Foliage;
import com.wellevo.linggango.linggango_tweaks.foliage.texture.ModdedLeaves;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import org.jspecify.annotations.NonNull;

/**
 * Options for the foliage overlays and decorations, with what each one costs said where it is.
 *
 * The config is saved and foliage is told the settings changed when the screen closes.
 */
@OnlyIn(Dist.CLIENT)
public class FoliageOptionsScreen extends OptionListScreen {

    private static final Component SUBTITLE =
            Component.m_237113_("Changes apply straight away. Everything here costs framerate in a forest.");

    /**
     * Suffix for the density slider's value label, so 32 reads "32 of 64", matching the slider's 0
     * to 64 range.
     */
    private static final String OUT_OF_64 = " of 64";
    /** Longest mod name shown, in characters, before it is cut off with an ellipsis. */
    private static final int MAX_LABEL = 34;

    private final Screen lastScreen;

    public FoliageOptionsScreen(Screen lastScreen) {
        super(Component.m_237113_("Foliage"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected @NonNull Component subtitle() {
        return SUBTITLE;
    }

    @Override
    protected void buildRows() {
        header("All of it");

        toggle("Foliage overlays", FoliageClientConfig.ENABLED,
                "Master switch. Off leaves the world with plain vanilla blocks and costs nothing at all, so"
                + " changing this one reloads your resource packs when you close this screen.");

        header("Leaves");
        toggle("Round leaves", FoliageClientConfig.LEAVES_ENABLED,
                "Draws a puffy round shape over leaf blocks, generated from each tree's own texture.");
        toggle("Only the outside of a tree", FoliageClientConfig.LEAVES_SHELL_ONLY,
                "On, only the outermost layer of a tree gets the round shape, which is the cheapest and is"
                + " how the mod this comes from ships. Off, as many layers get it as leaf culling keeps"
                + " faces for: fuller when you peer into a tree, and slower.");
        toggle("Snow on leaves", FoliageClientConfig.LEAVES_SNOW,
                "Draws a second, snow covered shape over leaves that have snow on them.");

        header("Ground");
        toggle("Grass tufts", FoliageClientConfig.GRASS_ENABLED,
                "Grows tufts out of grass and podzol.");
        // The value label is built by appending OUT_OF_64 to the current number, so 0 shows "0 of
        // 64" and 64 shows "64 of 64".
        slider("Grass tuft density", FoliageClientConfig.GRASS_POPULATION, 0, 64,
                "How many grass blocks grow a tuft. Lower this first if open grassland costs you framerate.",
                value -> value + OUT_OF_64);
        toggle("Mycelium tufts", FoliageClientConfig.GRASS_MYCELIUM,
                "Grows tufts out of mycelium too.");
        toggle("Netherrack vines", FoliageClientConfig.NETHERRACK_ENABLED,
                "Hangs vines from netherrack ceilings.");
        toggle("Icicles", FoliageClientConfig.PACKED_ICE_ENABLED,
                "Hangs icicles under packed ice.");

        header("Water");
        toggle("Seaweed", FoliageClientConfig.ALGAE_ENABLED,
                "Grows seaweed on the deep ocean floor.");
        toggle("Reeds", FoliageClientConfig.REED_ENABLED,
                "Grows reeds up out of shallow water in warm, wet biomes.");
        toggle("Coral", FoliageClientConfig.CORAL_ENABLED,
                "Grows coral on the sides of underwater sand.");
        toggle("Lily pad roots", FoliageClientConfig.LILYPAD_ENABLED,
                "Hangs roots below lily pads, and sometimes a flower on top.");

        header("Particles");
        toggle("Falling leaves", FoliageClientConfig.FALLING_LEAVES_ENABLED,
                "Drops leaf particles out of the trees around you.");
        toggle("Rising souls", FoliageClientConfig.RISING_SOUL_ENABLED,
                "Sends wisps drifting up out of soul sand, in the Nether.");

        // Called last, so the modded section always comes after the built-in Particles rows.
        moddedTreeRows();
    }

    /**
     * One row per mod that has leaf-named blocks, toggling that mod's whole namespace in the
     * modded leaves list. Vanilla blocks are left out.
     */
    private void moddedTreeRows() {
        Map<String, Integer> byMod = leafBlockCountsByMod();
        // With no modded leaf blocks, the whole section, header included, is left out.
        if (byMod.isEmpty()) return;

        header("Round leaves on modded trees");
        for (Map.Entry<String, Integer> mod : byMod.entrySet()) {
            String namespace = mod.getKey();
            // Each row adds or removes the pattern namespace + ":*" in LEAVES_MODDED, so a mod
            // with namespace "examplemod" toggles "examplemod:*" as one entry rather than block by
            // block.
            listToggle(shortModName(namespace), FoliageClientConfig.LEAVES_MODDED, namespace + ":*",
                    "Gives the round shape to all " + mod.getValue() + " blocks in " + namespace
                    + " whose name says leaves. Whether it suits them depends on their textures, so turn it on"
                    + " and go and look. Trees that came out wrong go in excludedLeaves in linggango-foliage.toml.\n"
                    + "Changing this reloads your resource packs when you close this screen, because it decides"
                    + " what the trees are built as.");
        }
    }

    /**
     * Counts registered blocks per namespace, skipping "minecraft" and any path
     * ModdedLeaves.isLeafNamedPath rejects; a mod with no leaf-named blocks never gets a key, so
     * it gets no row.
     */
    private static @NonNull Map<String, Integer> leafBlockCountsByMod() {
        // TreeMap keeps the rows in namespace order.
        Map<String, Integer> counts = new TreeMap<>();
        for (ResourceLocation key : ForgeRegistries.BLOCKS.getKeys()) {
            if (key.m_135827_().equals("minecraft")) continue; // vanilla has its own switch above
            if (!ModdedLeaves.isLeafNamedPath(key.m_135815_())) continue;
            counts.merge(key.m_135827_(), 1, Integer::sum);
        }
        return counts;
    }

    private static @NonNull String shortModName(@NonNull String namespace) {
        // Uses the mod's display name when the namespace belongs to a loaded mod container, else
        // the raw namespace.
        String name = ModList.get().getModContainerById(namespace)
                .map(container -> container.getModInfo().getDisplayName())
                .orElse(namespace);
        // A name longer than 34 characters keeps its first 33 and gains "...", so a 40-character
        // name becomes 36 characters; one of exactly 34 stays whole.
        return name.length() > MAX_LABEL ? name.substring(0, MAX_LABEL - 1) + "..." : name;
    }

    @Override
    public void m_7379_() {
        // The config is written before Foliage is told of the change, and only after both does the
        // previous screen return.
        FoliageClientConfig.SPEC.save();
        Foliage.settingsChanged();
        assert this.f_96541_ != null;
        this.f_96541_.m_91152_(this.lastScreen);
    }
}
