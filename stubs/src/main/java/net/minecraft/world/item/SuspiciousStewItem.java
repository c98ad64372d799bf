// Stand-in for net.minecraft.world.item.SuspiciousStewItem: only what this project calls.
package net.minecraft.world.item;

public class SuspiciousStewItem extends Item {
    public SuspiciousStewItem(Item.Properties properties) {
        super(properties);
    }
}
