// Stand-in for Create's FilterItem: only what this project calls.
package com.simibubi.create.content.logistics.filter;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class FilterItem extends Item {
    public FilterItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Empty here, unlike Create.
     */
    public List<Component> makeSummary(ItemStack filter) {
        return List.of();
    }
}
