/*
 * Lets items show a colored name and a fixed list of gray translated lore lines. Subclasses pass a
 * color (or null) and zero or more keys to the constructor, and they may replace the tooltip
 * entirely.
 */
package com.wellevo.linggango.linggango_tweaks.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * An item with an optionally colored display name and gray, translated lore lines.
 */
public class LoreItem extends Item {

    @Nullable private final ChatFormatting nameColor;
    private final List<String> loreKeys;

    public LoreItem(Properties properties, @Nullable ChatFormatting nameColor, String... loreKeys) {
        super(properties);
        this.nameColor = nameColor;
        // List.of copies the varargs into an unmodifiable list and rejects null keys. With no
        // keys, the tooltip stays empty.
        this.loreKeys = List.of(loreKeys);
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        Component name = super.m_7626_(stack);
        if (nameColor == null) {
            return name;
        }
        // The base name is wrapped inside a new empty component, and the color is set on that
        // wrapper, which the name inherits.
        return Component.m_237119_().m_7220_(name).m_130940_(nameColor);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> components, TooltipFlag flag) {
        for (String key : loreKeys) {
            components.add(Component.m_237115_(key).m_130940_(ChatFormatting.GRAY));
        }
    }
}
