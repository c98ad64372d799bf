/*
 * Posts Embeddium's option-construction event after EmbeddiumPage.register and takes the last page
 * added as the Linggango page. It changes two culling options, applies and saves them, then checks
 * LeafCullingHandler and the saved display config text. Depth 2 and roots on are written back in
 * finally through the same steps.
 */
package com.wellevo.linggango.linggango_tweaks.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.tweak.minecraft.LeafCullingHandler;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.jellysquid.mods.sodium.client.gui.options.Option;
import me.jellysquid.mods.sodium.client.gui.options.OptionPage;

import net.minecraft.client.Minecraft;

import org.embeddedt.embeddium.api.OptionGUIConstructionEvent;
import org.junit.jupiter.api.Test;

/** Embeddium's video settings get the Linggango page; applying it writes the configs and hands culling to the leaves. */
class EmbeddiumPageTest {

    @SuppressWarnings("unchecked")
    private static <T> Option<T> option(OptionPage page, String name) {
        // Flattens every group's options and returns the first whose shown name equals the text,
        // throwing if there is none. The cast is unchecked, so the caller's type must match the
        // option.
        return (Option<T>) page.getGroups().stream().flatMap(group -> group.getOptions().stream())
                .filter(option -> option.getName().getString().equals(name)).findFirst().orElseThrow();
    }

    @Test
    void appliedCullingOptionsAreSavedAndReachTheLeafCulling() throws Exception {
        TestMod.start();
        // Builds a client only when none exists yet.
        if (Minecraft.m_91087_() == null) new Minecraft(Thread.currentThread());
        EmbeddiumPage.register();
        List<OptionPage> pages = new ArrayList<>();
        OptionGUIConstructionEvent.BUS.post(new OptionGUIConstructionEvent(pages));
        // The page added by register is expected to be the last one in the list.
        OptionPage page = pages.get(pages.size() - 1);
        assertEquals("Linggango", page.getName().getString());

        Option<Integer> depth = option(page, "Leaf Culling Depth");
        Option<Boolean> roots = option(page, "Cull Mangrove Roots");
        assertTrue(roots.getValue());
        depth.setValue(3);
        roots.setValue(false);
        // Each option applies its own change, but only depth's storage is saved. This works only
        // if both options share one storage.
        depth.applyChanges();
        roots.applyChanges();
        depth.getStorage().save();
        try {
            assertEquals(3, LeafCullingHandler.getDepth());
            assertFalse(LeafCullingHandler.cullsRoots());
            String saved = Files.readString(TestMod.configFile(TestMod.config("linggango-display-client.toml")));
            assertTrue(saved.contains("leafCullingDepth = 3"), saved);
        } finally {
            // Writes back depth 2 and roots on through the same apply and save steps, so the
            // config file is left that way.
            depth.setValue(2);
            roots.setValue(true);
            depth.applyChanges();
            roots.applyChanges();
            depth.getStorage().save();
        }
    }
}
