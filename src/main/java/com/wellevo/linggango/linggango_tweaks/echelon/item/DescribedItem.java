/*
 * Adds two tooltip lines to an otherwise plain item, a gold title and then a gray description,
 * each looked up by the translation key given at construction.
 */
package com.wellevo.linggango.linggango_tweaks.echelon.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** A plain material whose tooltip shows a title line and a description line from the lang file. */
public class DescribedItem extends Item {
    private final String titleKey;
    private final String descKey;

    /**
     * Uses default item properties.
     */
    public DescribedItem(String titleKey, String descKey) {
        this(titleKey, descKey, new Item.Properties());
    }

    public DescribedItem(String titleKey, String descKey, Item.Properties properties) {
        super(properties);
        this.titleKey = titleKey;
        this.descKey = descKey;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // The two lines are appended after whatever the base item adds, so they always appear
        // below it.
        super.m_7373_(stack, level, tooltip, flag);
        tooltip.add(Component.m_237115_(titleKey).m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_(descKey).m_130940_(ChatFormatting.GRAY));
    }
}
