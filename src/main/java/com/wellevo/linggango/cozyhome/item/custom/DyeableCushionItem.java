package com.wellevo.linggango.cozyhome.item.custom;

import com.wellevo.linggango.cozyhome.util.ModColorHandler;
import com.wellevo.linggango.cozyhome.util.ModDyeUtil;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class DyeableCushionItem extends CushionItem implements DyeableLeatherItem {
    
    public DyeableCushionItem(Item.Properties settings) {
        super(settings);
    }

    @Override
    public ItemStack m_7968_() {
        return super.m_7968_();
    }
    
    @Override
    public Component m_7626_(ItemStack stack) {
        // Same default as DyedBlockItem and PaintBrushItem. Change all three together so uncolored
        // stacks are named alike.
        int color = ModDyeUtil.getItemColor(stack, 0xFFF9FFFE);  // Retrieve the color, with a default if none is set
        Component colorName = ModColorHandler.getColorName(color);  // Get the color name directly from the ModColorHandler

        // Prepend the color name to the item's base name (e.g., "Red Couch" or "Lime Chair")
        return colorName.m_6881_().m_7220_(Component.m_237113_(" ")).m_7220_(super.m_7626_(stack));  // Space between color and item name
    }

    @Override
    public void m_7373_(ItemStack stack, Level world, List<Component> tooltip, TooltipFlag context) {
        // Added before the super call, so this line sits above all of CushionItem's tooltip lines.
        tooltip.add(Component.m_237115_("tooltip.lg_cozyhome.dyeable").m_130940_(ChatFormatting.GRAY));
        super.m_7373_(stack, world, tooltip, context);
    }
}
