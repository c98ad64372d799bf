package com.wellevo.linggango.cozyhome.item;

import com.wellevo.linggango.cozyhome.item.custom.CushionItem;
import com.wellevo.linggango.cozyhome.item.custom.DyeableCushionItem;
import com.wellevo.linggango.cozyhome.item.custom.PaintBrushItem;
import com.wellevo.linggango.cozyhome.registry.ModRegistries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;

/**
 * The furniture's own items. Block items are queued lazily by ModBlocks into BLOCK_ITEMS, so they
 * are only built inside the item registration callback.
 */
public class ModItems {
    public static final List<ModRegistries.Entry<Item>> ITEMS = new ArrayList<>();
    public static final List<ModRegistries.LazyEntry<Item>> BLOCK_ITEMS = new ArrayList<>();

    public static final Item CUSHION = ModRegistries.queue(ITEMS, "cushion", new DyeableCushionItem(new Item.Properties()));
    public static final Item HAY_CUSHION = ModRegistries.queue(ITEMS, "hay_cushion", new CushionItem(new Item.Properties()));
    public static final Item PAINT_BRUSH = ModRegistries.queue(ITEMS, "paint_brush", new PaintBrushItem(new Item.Properties().m_41503_(64)));
}
