// Stand-in for Create's PackageItem: only what this project calls.
package com.simibubi.create.content.logistics.box;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

public class PackageItem extends Item {
    public PackageItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Null here, unlike Create.
     */
    public static ItemStackHandler getContents(ItemStack box) {
        return null;
    }
}
