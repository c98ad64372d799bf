// Stand-in for net.minecraftforge.client.event.RegisterColorHandlersEvent: only what this project calls.
package net.minecraftforge.client.event;

public abstract class RegisterColorHandlersEvent extends net.minecraftforge.eventbus.api.Event implements net.minecraftforge.fml.event.IModBusEvent {

    /** Block tint handlers, by block. */
    public static class Block extends RegisterColorHandlersEvent {
        private final java.util.Map<net.minecraft.world.level.block.Block, net.minecraft.client.color.block.BlockColor> colors = new java.util.LinkedHashMap<>();

        public Block() {}

        /**
         * Keeps the tint in a map keyed by block, where a repeat replaces the earlier one, and
         * logs each block's id; Forge registers it on the game's BlockColors.
         */
        public void register(net.minecraft.client.color.block.BlockColor blockColor, net.minecraft.world.level.block.Block... blocks) {
            for (net.minecraft.world.level.block.Block b : blocks) {
                colors.put(b, blockColor);
                net.minecraftforge.fml.loading.LoadRecord.add("block colors", net.minecraftforge.fml.loading.LoadRecord.idOf(net.minecraftforge.registries.ForgeRegistries.BLOCKS, b));
            }
        }

    }

    /** Item tint handlers, by item. */
    public static class Item extends RegisterColorHandlersEvent {
        private final java.util.Map<net.minecraft.world.item.Item, net.minecraft.client.color.item.ItemColor> colors = new java.util.LinkedHashMap<>();

        public Item() {}

        /**
         * Keys by the item each ItemLike gives, where Forge registers it on ItemColors.
         */
        public void register(net.minecraft.client.color.item.ItemColor itemColor, net.minecraft.world.level.ItemLike... items) {
            for (net.minecraft.world.level.ItemLike i : items) {
                colors.put(i.m_5456_(), itemColor);
                net.minecraftforge.fml.loading.LoadRecord.add("item colors", net.minecraftforge.fml.loading.LoadRecord.idOf(net.minecraftforge.registries.ForgeRegistries.ITEMS, i.m_5456_()));
            }
        }

    }
}
