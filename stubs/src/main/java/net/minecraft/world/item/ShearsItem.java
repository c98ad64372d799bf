// Stand-in for net.minecraft.world.item.ShearsItem: only what this project calls.
package net.minecraft.world.item;

public class ShearsItem extends Item {
    public ShearsItem(Item.Properties properties) {
        super(properties);
    }
}
