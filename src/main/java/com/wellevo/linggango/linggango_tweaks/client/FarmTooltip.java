/*
 * Rebuilds an item-to-line map from the full recipe list on each client recipe update and adds the
 * mapped line to matching item tooltips. onRecipesUpdated keeps recipes in the integration pack's
 * namespace, classifies each path with kind, and swaps the finished map in at once. onItemTooltip
 * only reads the map, so no lines appear before the first update.
 */
package com.wellevo.linggango.linggango_tweaks.client;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RecipesUpdatedEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * + Reads the integration pack's farm recipes out of the client recipe manager and adds one
 *   tooltip line to their outputs: recipes under 39_home_farms/ get the home-farm line, recipes
 *   under 40_sample_farms/ the sample-farm line. Home-farm recipes with "crushing" in their path
 *   are skipped.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class FarmTooltip {
    private static final String PACK = "linggango_integration";
    private static final String HOME = "39_home_farms/", SAMPLE = "40_sample_farms/";

    private static final Component HOME_LINE = line("tooltip.linggango_tweaks.farm.home");
    private static final Component SAMPLE_LINE = line("tooltip.linggango_tweaks.farm.sample");

    /**
     * Only ever replaced by a fully built map, so a tooltip lookup sees either the old map or the
     * complete new one.
     */
    private static volatile Map<Item, Component> farms = Map.of();

    private FarmTooltip() {}

    private static Component line(String key) {
        return Component.m_237119_()
                .m_7220_(Component.m_237113_("» ").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD))
                .m_7220_(Component.m_237115_(key).m_130940_(ChatFormatting.GRAY));
    }

    /**
     * The sample prefix is tested first, so a sample path containing "crushing" still gets the
     * sample line, while "39_home_farms/crushing_x" returns null.
     */
    static Component kind(String path) {
        if (path.startsWith(SAMPLE)) return SAMPLE_LINE;
        if (path.startsWith(HOME) && !path.contains("crushing")) return HOME_LINE;
        return null;
    }

    @SubscribeEvent
    public static void onRecipesUpdated(RecipesUpdatedEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // Without a loaded level, results are computed against the static fallback registry
        // access.
        RegistryAccess access = mc.f_91073_ != null ? mc.f_91073_.m_9598_() : RegistryAccess.f_243945_;
        Map<Item, Component> found = new IdentityHashMap<>();
        for (Recipe<?> recipe : event.getRecipeManager().m_44051_()) {
            ResourceLocation id = recipe.m_6423_();
            if (!id.m_135827_().equals(PACK)) continue;
            Component line = kind(id.m_135815_());
            if (line == null) continue;
            ItemStack out;
            try {
                out = recipe.m_8043_(access);
            } catch (RuntimeException e) {
                continue; // + skip recipes whose result can't be computed
            }
            // Empty results are left out; when several farm recipes share an output, the first met
            // in iteration order keeps its line.
            if (!out.m_41619_()) found.putIfAbsent(out.m_41720_(), line);
        }
        farms = found;
    }

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (stack.m_41619_()) return;
        Component line = farms.get(stack.m_41720_());
        if (line != null) event.getToolTip().add(line);
    }
}
