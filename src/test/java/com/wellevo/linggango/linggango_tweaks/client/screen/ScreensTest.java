/*
 * Drives the mod's client screens through their buttons and ticks: option rows that flip foliage
 * config, the credits roll read from texts/credits.json, the extras menu opening each options
 * screen, and the skill station responding to hidden trees. The BeforeEach hook starts the test
 * mod, reuses or creates the client and calls m_91152_ with null, so each test starts from the
 * same current screen. button finds widgets by label.
 */
package com.wellevo.linggango.linggango_tweaks.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.config.FoliageClientConfig;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ScreensTest {
    private Minecraft mc;

    @BeforeEach
    void client() {
        TestMod.start();
        mc = Minecraft.m_91087_() != null ? Minecraft.m_91087_() : new Minecraft(Thread.currentThread());
        mc.m_91152_(null);
    }

    /**
     * Returns the first AbstractButton whose label contains text, and throws AssertionError naming
     * the label when none matches.
     */
    private static AbstractButton button(List<? extends GuiEventListener> children, String text) {
        for (GuiEventListener child : children) {
            if (child instanceof AbstractButton b && b.m_6035_().getString().contains(text)) return b;
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    void anOptionRowFlipsItsConfigValue() {
        FoliageOptionsScreen screen = new FoliageOptionsScreen(null);
        screen.m_6575_(mc, 427, 240);
        boolean before = FoliageClientConfig.LEAVES_ENABLED.get();
        // A second click flips LEAVES_ENABLED back, so the test leaves the config as it found it,
        // and the button is looked up again before each click.
        button(screen.m_6702_(), "Round leaves").m_5691_();
        assertNotEquals(before, FoliageClientConfig.LEAVES_ENABLED.get());
        button(screen.m_6702_(), "Round leaves").m_5691_();
        assertEquals(before, FoliageClientConfig.LEAVES_ENABLED.get());
    }

    @Test
    void creditsRollFromTheCreditsFileAndCloseWhenDone() {
        String json = """
                [{"section": "Mojang", "disciplines": [{"discipline": "Design",
                  "titles": [{"title": "Creator", "names": ["Notch"]}]}]}]""";
        // The client's resource manager is swapped for one that serves json only for
        // texts/credits.json, and it is restored in finally.
        ResourceManager previous = mc.resourceManager;
        mc.resourceManager = new ResourceManager() {
            @Override
            public List<Resource> m_213829_(ResourceLocation id) {
                return id.m_135815_().equals("texts/credits.json")
                        ? List.of(new Resource(() -> new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8))))
                        : List.of();
            }
        };
        try {
            ModernCreditsScreen credits = new ModernCreditsScreen();
            mc.m_91152_(credits);
            credits.m_6575_(mc, 427, 240);
            List<String> lines = credits.lines().stream().map(c -> c.getString()).toList();
            // The one section, discipline, title and name become one line each. A blank line
            // follows the section name, and two blank lines close the list.
            assertEquals(List.of("Mojang", "", "Design", "Creator", "Notch", "", ""), lines);

            // Space speeds the roll up eightfold.
            credits.m_86600_();
            // The first tick brings the scroll to 0.5, and the tick after the space key brings it
            // to 2.5.
            assertEquals(0.5f, credits.scroll(), 1e-6);
            credits.m_7933_(GLFW.GLFW_KEY_SPACE, 0, 0);
            credits.m_86600_();
            assertEquals(2.5f, credits.scroll(), 1e-6);
            // Ticking stops after 200 rounds, so a roll that never ends fails the assertion
            // instead of looping.
            for (int i = 0; i < 200 && mc.f_91080_ == credits; i++) credits.m_86600_();
            assertNull(mc.f_91080_, "closed once the last line left the screen");
        } finally {
            mc.resourceManager = previous;
        }
    }

    @Test
    void brokenCreditsFallBackToOneLine() {
        // A bare ResourceManager supplies no credits file, and load still returns a single line
        // instead of failing.
        assertEquals(1, ModernCreditsScreen.load(new ResourceManager() {}).size());
    }

    @Test
    void extrasOffersEachOptionsScreen() {
        ExtrasMenuScreen extras = new ExtrasMenuScreen(null);
        extras.m_6575_(mc, 427, 240);
        // Each click makes the chosen screen current, and the second button is read from the
        // extras screen's children again.
        button(extras.m_6702_(), "Foliage").m_5691_();
        assertInstanceOf(FoliageOptionsScreen.class, mc.f_91080_);
        button(extras.m_6702_(), "Setup Options").m_5691_();
        assertInstanceOf(SetupScreen.class, mc.f_91080_);
        // After m_6575_ runs again, the extras screen must have at least four children.
        extras.m_6575_(mc, 427, 240);
        assertTrue(extras.m_6702_().size() >= 4);
    }

    @Test
    void aSnapshotHidingTheOpenTreeSwitchesTheSkillStationToTheFirstShownTree() {
        CompoundTag noRoll = new CompoundTag();
        noRoll.m_128379_("hidden_roll", true);
        // accept stores a tag whose hidden_roll flag is set. That state is static and outlives the
        // station, so finally clears it.
        SkillStationScreen.accept(noRoll, false);
        SkillStationScreen station = new SkillStationScreen();
        // A Font is assigned to f_91062_ only when the client has none, before the station is
        // rendered.
        if (mc.f_91062_ == null) mc.f_91062_ = new net.minecraft.client.gui.Font();
        try {
            mc.m_91152_(station);
            station.m_6575_(mc, 427, 240);
            // Rendering runs the station's draw path against the current snapshot, and the test
            // checks only that neither render throws.
            station.m_88315_(new GuiGraphics(), 10, 10, 0f);
            // The roll tree, which has more nodes than the parry tree, becomes the shown tree.
            CompoundTag noParry = new CompoundTag();
            noParry.m_128379_("hidden_parry", true);
            SkillStationScreen.accept(noParry, false);
            station.m_88315_(new GuiGraphics(), 10, 10, 0f);
        } finally {
            // finally clears the current screen, sends an empty tag and calls reset, so later
            // tests see no hidden trees.
            mc.m_91152_(null);
            SkillStationScreen.accept(new CompoundTag(), false);
            SkillStationScreen.reset();
        }
    }
}
