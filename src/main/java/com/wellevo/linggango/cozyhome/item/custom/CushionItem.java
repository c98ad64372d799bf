/*
 * Item whose tooltip, after the base lines, adds a blank line, a gray note and three entry lines.
 * Each entry line is ModScreenTexts.entry() followed by the translated name of the chair, sofa or
 * couch block group.
 */
package com.wellevo.linggango.cozyhome.item.custom;

import com.wellevo.linggango.cozyhome.util.ModScreenTexts;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class CushionItem extends Item {

    public CushionItem(Item.Properties settings) {
        super(settings);
    }
    
    @Override
    public void m_7373_(ItemStack stack, Level world, List<Component> tooltip, TooltipFlag context) {
        // super runs first, so the base tooltip lines stay above the added ones.
        super.m_7373_(stack, world, tooltip, context);
        tooltip.add(CommonComponents.f_237098_);
        tooltip.add(Component.m_237115_("tooltip.lg_cozyhome.applied_when_interacted_with").m_130940_(ChatFormatting.GRAY));
        tooltip.add(ModScreenTexts.entry().m_7220_(Component.m_237115_("blocks.lg_cozyhome.chairs")));
        tooltip.add(ModScreenTexts.entry().m_7220_(Component.m_237115_("blocks.lg_cozyhome.sofas")));
        tooltip.add(ModScreenTexts.entry().m_7220_(Component.m_237115_("blocks.lg_cozyhome.couches")));
    }
}
