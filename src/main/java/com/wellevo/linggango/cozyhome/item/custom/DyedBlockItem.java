package com.wellevo.linggango.cozyhome.item.custom;

import com.wellevo.linggango.cozyhome.util.ModColorHandler;
import com.wellevo.linggango.cozyhome.util.ModDyeUtil;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Block item named after its stored color. It shares the 0xFFF9FFFE default with the cushion items
 * and the paint brush.
 */
public class DyedBlockItem extends BlockItem implements DyeableLeatherItem {
    
    public DyedBlockItem(Block block, Item.Properties settings) {
        super(block, settings);
    }
    
    @Override
    public Component m_7626_(ItemStack stack) {
        int color = ModDyeUtil.getItemColor(stack, 0xFFF9FFFE);  // Default color if none is set
        Component colorName = ModColorHandler.getColorName(color);  // Get the color name
        
        // Prepend the color name to the item's base name (e.g., "Red Tent" or "Lime Lamppost")
        return colorName.m_6881_().m_7220_(Component.m_237113_(" ")).m_7220_(super.m_7626_(stack));
    }
}
