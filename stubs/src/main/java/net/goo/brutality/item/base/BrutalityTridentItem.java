// Stand-in for net.goo.brutality.item.base.BrutalityTridentItem: only what this project calls.
package net.goo.brutality.item.base;

import net.minecraft.world.item.Item;

public class BrutalityTridentItem extends Item {
    public BrutalityTridentItem(Item.Properties properties) {
        super(properties);
    }
}
