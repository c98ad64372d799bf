// Stand-in for net.minecraft.world.item.TridentItem: only what this project calls.
package net.minecraft.world.item;

public class TridentItem extends net.minecraft.world.item.Item {

    public TridentItem(net.minecraft.world.item.Item.Properties properties) {
        super(properties);
    }
}
