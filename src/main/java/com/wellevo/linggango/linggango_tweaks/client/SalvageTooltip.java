/*
 * Builds a per-item table of salvage routes from this mod's recipe IDs and appends a route line to
 * matching item tooltips. On each recipe sync, every recipe path of the form
 * salvage/<route>/<namespace>/<path> sets its route's bit for the named item. Tooltips look the
 * item up in the latest table and draw one shared line per bit combination.
 */
package com.wellevo.linggango.linggango_tweaks.client;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RecipesUpdatedEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Adds a tooltip line naming the salvage routes (blast furnace, create, mekanism) that this
 * mod's salvage recipes offer for an item.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class SalvageTooltip {
    /**
     * Distinct powers of two let one int carry any mix of routes, e.g. BLAST|MEKANISM = 5.
     */
    private static final int BLAST = 1;
    private static final int CREATE = 2;
    private static final int MEKANISM = 4;

    /** Replaced whole on recipe reloads, so tooltips read one consistent snapshot. */
    private static volatile Map<Item, Integer> routes = Map.of();

    /** Tooltip lines per route mask, built once. */
    private static final Map<Integer, Component> LINES = new IdentityHashMap<>();

    private SalvageTooltip() {
    }

    @SubscribeEvent
    public static void onRecipesUpdated(RecipesUpdatedEvent event) {
        Map<Item, Integer> table = new IdentityHashMap<>();
        for (Recipe<?> recipe : event.getRecipeManager().m_44051_()) {
            ResourceLocation id = recipe.m_6423_();
            // Recipes from other namespaces never contribute routes.
            if (!id.m_135827_().equals("linggango_tweaks")) continue;
            String path = id.m_135815_();
            int bit = path.startsWith("salvage/blast/") ? BLAST
                    : path.startsWith("salvage/create/") ? CREATE
                    : path.startsWith("salvage/mekanism/") ? MEKANISM : 0;
            if (bit == 0) continue;
            // salvage/<route>/<item namespace>/<item path>
            String[] segments = path.split("/", 4);
            // The split limit of 4 keeps further slashes inside the item path;
            // "salvage/create/minecraft/iron_sword" names minecraft:iron_sword.
            if (segments.length < 4) continue;
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(segments[2], segments[3]));
            // An unresolved ID or the air item adds no entry.
            if (item == null || item == Items.f_41852_) continue;
            // OR-merging lets several recipes for one item combine routes, and repeats of one
            // route leave the mask unchanged.
            table.merge(item, bit, (a, b) -> a | b);
        }
        // Built fully before the single volatile write, so readers never see a half-filled map.
        routes = table;
    }

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (stack.m_41619_()) return;
        Integer mask = routes.get(stack.m_41720_());
        if (mask == null) return;
        event.getToolTip().add(line(mask));
    }

    /**
     * LINES is an unsynchronized identity map; masks 1 to 7 box to cached Integer instances, so
     * identity lookups hit the same key each time.
     */
    private static synchronized Component line(int mask) {
        return LINES.computeIfAbsent(mask, m -> {
            MutableComponent routes = Component.m_237119_();
            boolean first = true;
            // Fixed bit order gives a fixed listing order, with ", " only between names.
            for (int bit : new int[]{BLAST, CREATE, MEKANISM}) {
                if ((m & bit) == 0) continue;
                if (!first) routes.m_7220_(Component.m_237113_(", "));
                String key = switch (bit) {
                    case BLAST -> "blast";
                    case CREATE -> "create";
                    default -> "mekanism";
                };
                routes.m_7220_(Component.m_237115_("tooltip.linggango_tweaks.salvage." + key));
                first = false;
            }
            return Component.m_237119_()
                    .m_7220_(Component.m_237113_("» ").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237110_("tooltip.linggango_tweaks.salvage", routes).m_130940_(ChatFormatting.GRAY));
        });
    }
}
