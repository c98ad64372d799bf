// Stand-in for net.minecraft.world.item.DyeItem: only what this project calls.
package net.minecraft.world.item;

public class DyeItem extends Item {
    private final DyeColor dyeColor;

    public DyeItem(DyeColor dyeColor, Item.Properties properties) {
        super(properties);
        this.dyeColor = dyeColor;
    }

    public DyeColor m_41089_() {
        return dyeColor;
    }
}
