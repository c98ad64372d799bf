// Stand-in for net.goo.brutality.item.base.BrutalityThrowingItem: only what this project calls.
package net.goo.brutality.item.base;

import net.minecraft.world.item.Item;

public class BrutalityThrowingItem extends Item {
    public BrutalityThrowingItem(Item.Properties properties) {
        super(properties);
    }
}
