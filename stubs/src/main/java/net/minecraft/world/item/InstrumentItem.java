// Stand-in for net.minecraft.world.item.InstrumentItem: only what this project calls.
package net.minecraft.world.item;

public class InstrumentItem extends Item {
    public InstrumentItem(Item.Properties properties) {
        super(properties);
    }
}
