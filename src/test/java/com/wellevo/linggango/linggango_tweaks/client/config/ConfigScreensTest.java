/*
 * Tests how the config screens are wired and how edits are saved. register needs TestMod.start to
 * have run first so the mod container exists. The factory register installs builds a
 * ConfigPickerScreen. open chooses a screen by how many configs it is given. A
 * ConfigEditScreen.Session stages edits keyed by a path list and applies them on save.
 */
package com.wellevo.linggango.linggango_tweaks.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;

import java.util.List;

import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.config.ModConfig;

import org.junit.jupiter.api.Test;

class ConfigScreensTest {

    @Test
    void registerGivesTheModAFactoryThatOpensThePicker() {
        TestMod.start();
        ConfigScreens.register();
        // The factory is looked up as a custom extension on the test mod's container, and
        // orElseThrow fails the test if register added none.
        ConfigScreenHandler.ConfigScreenFactory factory = TestMod.container()
                .getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class).orElseThrow();
        // Both screen function arguments are null, so building the picker must not depend on them.
        assertInstanceOf(ConfigPickerScreen.class, factory.screenFunction().apply(null, null));
    }

    @Test
    void oneEditableConfigOpensTheEditorSeveralOpenThePicker() {
        ModConfig tweaks = TestMod.config("linggango-tweaks.toml");
        // A single config goes straight to its editor, while two configs go to the picker.
        assertInstanceOf(ConfigEditScreen.class, ConfigScreens.open(null, "Linggango", List.of(tweaks)));
        assertInstanceOf(ConfigPickerScreen.class, ConfigScreens.open(null, "Linggango",
                List.of(tweaks, TestMod.config("linggango-spawner-client.toml"))));
        // humanize splits on underscores and capitalises each word, so chunk_unload_budget_ms
        // reads Chunk Unload Budget Ms.
        assertEquals("Chunk Unload Budget Ms", ConfigScreens.humanize("chunk_unload_budget_ms"));
    }

    @Test
    void editorSavesValidEditsAndDropsOutOfRangeOnes() {
        ConfigEditScreen.Session session = new ConfigEditScreen.Session(TestMod.config("linggango-tweaks.toml"));
        List<String> budget = List.of("performance", "chunk_unload_budget_ms");
        List<String> toasts = List.of("interface", "hide_all_toasts");
        int budgetBefore = TweaksConfig.CHUNK_UNLOAD_BUDGET_MS.get();
        boolean toastsBefore = TweaksConfig.HIDE_ALL_TOASTS.get();
        // The values from before are put back and saved in finally, so later tests see them even
        // if an assertion fails.
        try {
            session.put(budget, session.configValue(budget), 9);
            session.put(toasts, session.configValue(toasts), true);
            // save returns false here, yet both 9 and true are applied, as the next two asserts
            // show.
            assertFalse(session.save());
            assertEquals(9, TweaksConfig.CHUNK_UNLOAD_BUDGET_MS.get());
            assertEquals(true, TweaksConfig.HIDE_ALL_TOASTS.get());

            // 500 lies outside the budget's range, so after save the earlier 9 is still in place.
            session.put(budget, session.configValue(budget), 500);
            session.save();
            assertEquals(9, TweaksConfig.CHUNK_UNLOAD_BUDGET_MS.get());
        } finally {
            session.put(budget, session.configValue(budget), budgetBefore);
            session.put(toasts, session.configValue(toasts), toastsBefore);
            session.save();
        }
    }
}
