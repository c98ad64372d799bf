package com.wellevo.linggango.cozyhome.item;

import com.wellevo.linggango.cozyhome.item.custom.CushionItem;
import com.wellevo.linggango.cozyhome.item.custom.DyeableCushionItem;
import com.wellevo.linggango.cozyhome.item.custom.PaintBrushItem;
import com.wellevo.linggango.cozyhome.registry.ModRegistries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The furniture's own items. Block items are queued lazily by ModBlocks into BLOCK_ITEMS, so they
 * are only built inside the item registration callback.
 */
public class ModItems {
    /**
     * Both lists must stay above the fields queued into them, since static fields initialize top
     * to bottom.
     */
    public static final List<ModRegistries.Entry<Item>> ITEMS = new ArrayList<>();
    public static final List<ModRegistries.LazyEntry<Item>> BLOCK_ITEMS = new ArrayList<>();

    public static final Item CUSHION = ModRegistries.queue(ITEMS, "cushion", new DyeableCushionItem(new Item.Properties()));
    public static final Item HAY_CUSHION = ModRegistries.queue(ITEMS, "hay_cushion", new CushionItem(new Item.Properties()));
    public static final Item PAINT_BRUSH = ModRegistries.queue(ITEMS, "paint_brush", new PaintBrushItem(new Item.Properties().m_41503_(64)));

    /**
     * Declared before FURNITURE_TAB for the same reason.
     */
    public static final List<ModRegistries.Entry<CreativeModeTab>> CREATIVE_TABS = new ArrayList<>();

    /**
     * The furniture tab: the items above, then every block item in the order ModBlocks queued them.
     * The lists are read when the tab is filled, after registration.
     */
    public static final CreativeModeTab FURNITURE_TAB = ModRegistries.queue(CREATIVE_TABS, "furniture", CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.lg_cozyhome.furniture"))
            .m_257737_(() -> new ItemStack(CUSHION))
            .m_257501_((params, output) -> {
                // The order of these two loops is the order of the tab.
                ITEMS.forEach(entry -> output.m_246326_(entry.value()));
                // Lazy entries only hold a value once the item registration callback has run.
                BLOCK_ITEMS.forEach(entry -> output.m_246326_(entry.value()));
            })
            .m_257652_());
}
