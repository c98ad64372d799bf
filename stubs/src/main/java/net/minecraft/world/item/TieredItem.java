// Stand-in for net.minecraft.world.item.TieredItem: only what this project calls.
package net.minecraft.world.item;

public class TieredItem extends net.minecraft.world.item.Item {

    private Tier tier;

    public TieredItem(Tier tier, Item.Properties properties) {
        super(properties);
        this.tier = tier;
    }

    public Tier m_43314_() {
        return tier;
    }

    /**
     * Tier stays null; vanilla needs one.
     */
    public TieredItem(net.minecraft.world.item.Item.Properties properties) {
        super(properties);
    }
}
