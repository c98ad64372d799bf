// Stand-in for net.minecraft.world.item.BlockItem: only what this project calls.
package net.minecraft.world.item;

public class BlockItem extends net.minecraft.world.item.Item {
    private final net.minecraft.world.level.block.Block block;

    public BlockItem(net.minecraft.world.level.block.Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    public net.minecraft.world.level.block.Block m_40614_() {
        return block;
    }
}
