// Stand-in for net.minecraft.world.item.ElytraItem: only what this project calls.
package net.minecraft.world.item;

public class ElytraItem extends net.minecraft.world.item.Item {

    public ElytraItem(net.minecraft.world.item.Item.Properties properties) {
        super(properties);
    }
}
