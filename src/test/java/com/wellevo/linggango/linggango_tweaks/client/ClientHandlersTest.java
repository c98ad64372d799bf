/*
 * Calls several client handlers directly with hand-built test objects and checks each one. It
 * covers the F1 hide stages, loading-screen lines read from a sectioned text resource, and farm
 * and salvage tooltip notes derived from a recipe update. It also covers the low-health darkening
 * drawn after the vignette overlay. The Minecraft instance is shared between tests, so each test
 * that swaps its resource manager or player restores it in finally.
 */
package com.wellevo.linggango.linggango_tweaks.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.Window;
import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.tweak.Tweaks;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraftforge.client.event.RecipesUpdatedEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

import org.junit.jupiter.api.Test;

class ClientHandlersTest {

    /**
     * Starts the test mod and returns the shared client, building one on the current thread only
     * when m_91087_ returns null.
     */
    private static Minecraft mc() {
        TestMod.start();
        return Minecraft.m_91087_() != null ? Minecraft.m_91087_() : new Minecraft(Thread.currentThread());
    }

    @Test
    void f1CyclesThroughAHandsOnlyStageBeforeHidingEverything() {
        // next keeps state between calls: the same argument true yields true at the first hide and
        // false at the second, so the order of these asserts matters.
        assertTrue(F1Stages.next(false));
        assertFalse(F1Stages.hidesHands(false));
        assertTrue(F1Stages.next(true), "first hide: the hands-only stage");
        assertTrue(F1Stages.hidesHands(true));
        assertFalse(F1Stages.next(true), "second hide: nothing more to show");
    }

    @Test
    void loadingLinesComeFromTheirSectionAndAnEmptySectionFallsBack() throws Exception {
        Minecraft mc = mc();
        ResourceManager old = mc.resourceManager;
        // Every id reads the same text. It has a line before any section header, a [mods] section
        // split in two around [world], and padded and blank lines. No Resource is ever offered.
        mc.resourceManager = new ResourceManager() {
            @Override
            public BufferedReader m_215597_(ResourceLocation id) {
                return new BufferedReader(new StringReader("stray\n[mods]\n Loading mods \n\n[world]\nBuilding terrain\n[mods]\nStill loading\n"));
            }

            @Override
            public Optional<Resource> m_213713_(ResourceLocation id) {
                return Optional.empty();
            }
        };
        try {
            String line = LoadingLines.text("mods", "fb", 0L);
            if (line.equals("fb")) { // another test read the missing file less than a second ago
                // Sleeping 1.1 seconds lets the earlier failed read expire, so the second call
                // reads through the replaced manager.
                Thread.sleep(1100L);
                line = LoadingLines.text("mods", "fb", 0L);
            }
            // Both [mods] blocks feed one pool and lines are trimmed, so either line may come
            // first. The blank line and the text before the first header never appear.
            assertTrue(List.of("Loading mods", "Still loading").contains(line), line);
            // A call at 100 still returns the line chosen at 0.
            assertEquals(line, LoadingLines.text("mods", "fb", 100L), "a line holds the screen for a while");
            String next = LoadingLines.text("mods", "fb", 5000L);
            // With only two candidates, a change at 5000 must land on the other line.
            assertFalse(next.equals(line), "rotation never repeats the line on screen");
            assertEquals("Building terrain", LoadingLines.text("world", "fb", 5000L));
            // stray is plain text before any header, not a section, so that section is empty and
            // the fallback comes back.
            assertEquals("fb", LoadingLines.text("stray", "fb", 5000L));
        } finally {
            mc.resourceManager = old;
        }
    }

    /**
     * A shapeless recipe with no ingredients: only its id and its output matter for the tooltip
     * marking.
     */
    private static Recipe<?> recipe(String id, Item out) {
        return new ShapelessRecipe(new ResourceLocation(id), "", CraftingBookCategory.MISC, new ItemStack(out), NonNullList.m_122779_());
    }

    /**
     * Posts a tooltip event for a new stack whose list starts with one Name line, then returns
     * what the handlers left, as plain strings.
     */
    private static List<String> tooltip(Item item) {
        List<Component> lines = new ArrayList<>(List.of(Component.m_237113_("Name")));
        TestMod.post(new ItemTooltipEvent(new ItemStack(item), null, lines));
        List<String> out = new ArrayList<>();
        for (Component c : lines) out.add(c.getString());
        return out;
    }

    @Test
    void recipeUpdatesMarkFarmAndSalvageOutputsAndNotesFollowTheName() throws Exception {
        TestMod.start();
        Item home = Tweaks.item("linggango_test:home_crop"), crushed = Tweaks.item("linggango_test:crushed_crop");
        Item sample = Tweaks.item("linggango_test:sample_crop"), scrap = Tweaks.item("linggango_test:scrap");
        RecipeManager manager = new RecipeManager();
        // The recipe ids carry the category. The two farm folders under linggango_integration mark
        // their output. The crushing recipe and the same sample-farm path under another namespace
        // add nothing. Each salvage id holds a method and then the salvaged item's id.
        manager.m_44024_(List.of(
                recipe("linggango_integration:39_home_farms/wheat", home),
                recipe("linggango_integration:39_home_farms/crushing_wheat", crushed),
                recipe("linggango_integration:40_sample_farms/bone", sample),
                recipe("other:40_sample_farms/bone", scrap),
                recipe("linggango_tweaks:salvage/mekanism/linggango_test/scrap", Tweaks.item("linggango_test:dust")),
                recipe("linggango_tweaks:salvage/blast/linggango_test/scrap", Tweaks.item("linggango_test:nugget")),
                recipe("linggango_tweaks:salvage/blast/linggango_test/missing_item", Tweaks.item("linggango_test:nugget"))));
        // The tooltip assertions below depend on this update having been handled first.
        TestMod.post(new RecipesUpdatedEvent(manager));

        assertEquals(List.of("Name", "» tooltip.linggango_tweaks.farm.home"), tooltip(home));
        assertEquals(List.of("Name", "» tooltip.linggango_tweaks.farm.sample"), tooltip(sample));
        assertEquals(List.of("Name"), tooltip(crushed));
        List<String> scrapLines = tooltip(scrap);
        assertEquals(2, scrapLines.size(), scrapLines.toString());
        String salvage = scrapLines.get(1);
        // Scrap's two salvage routes share one line, with blast listed before mekanism. No create
        // route appears because none was given.
        assertTrue(salvage.indexOf("salvage.blast") < salvage.indexOf("salvage.mekanism") && !salvage.contains("create"), salvage);

        Item stick = Tweaks.item("minecraft:stick");
        // The notes resolve their ids once; forget a resolution made before the stick was registered.
        var cache = ItemNoteTooltips.class.getDeclaredField("byItem");
        // byItem is not public, hence setAccessible. Clearing it to null makes the next tooltip
        // resolve the note ids again.
        cache.setAccessible(true);
        cache.set(null, null);
        List<String> stickLines = tooltip(stick);
        // The stick's note is the second line, right after the name.
        assertEquals("tooltip.linggango_tweaks.thought.stick", stickLines.get(1), stickLines.toString());
    }

    @Test
    void lowHealthDarkensTheScreenAfterTheVignetteOnly() {
        Minecraft mc = mc();
        // Health is set to a tenth of the maximum; the alpha bound checked below is worked out
        // from this 0.1.
        LocalPlayer player = new LocalPlayer(null, new ClientLevel(net.minecraft.world.level.Level.f_46428_, net.minecraft.util.RandomSource.m_216327_()));
        player.m_21153_(player.m_21233_() * 0.1f);
        // A one-slot array, so the anonymous GuiGraphics can record the last fill colour it was
        // given.
        int[] color = {0};
        GuiGraphics graphics = new GuiGraphics() {
            @Override
            public void m_280509_(int minX, int minY, int maxX, int maxY, int c) {
                color[0] = c;
            }
        };
        mc.f_91074_ = player;
        try {
            // Ticks the handler 200 times so the darkening has built up before any overlay is
            // drawn; the alpha check depends on this.
            for (int i = 0; i < 200; i++) HealthSaturationHandler.onClientTick(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            HealthSaturationHandler.onRenderOverlay(new RenderGuiOverlayEvent.Post(new Window(320, 240), graphics, 0f, VanillaGuiOverlay.FOOD_LEVEL.type()));
            // Drawing after the food overlay fills nothing, so the recorded colour is still 0.
            assertEquals(0, color[0]);
            HealthSaturationHandler.onRenderOverlay(new RenderGuiOverlayEvent.Post(new Window(320, 240), graphics, 0f, VanillaGuiOverlay.VIGNETTE.type()));
            int alpha = color[0] >>> 24;
            // Worked number: (0.5 - 0.1) * 0.6 * 255 = 61.2, so the alpha must fall between 56 and
            // 61.
            assertTrue(alpha > 55 && alpha <= 61, "about (0.5 - 0.1) * 0.6 * 255: " + alpha);
            // The fill is pure black; only the alpha carries the darkening.
            assertEquals(0, color[0] & 0xFFFFFF);
        } finally {
            mc.f_91074_ = null;
            // With the player cleared, 300 more ticks keep the handler's built-up state from
            // carrying into later tests.
            for (int i = 0; i < 300; i++) HealthSaturationHandler.onClientTick(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
    }
}
