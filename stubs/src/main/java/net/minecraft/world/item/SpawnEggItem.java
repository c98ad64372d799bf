// Stand-in for net.minecraft.world.item.SpawnEggItem: only what this project calls.
package net.minecraft.world.item;

public class SpawnEggItem extends net.minecraft.world.item.Item {

    public SpawnEggItem(net.minecraft.world.item.Item.Properties properties) {
        super(properties);
    }
}
