// Stand-in for net.minecraft.world.item.Rarity: only what this project calls.
package net.minecraft.world.item;

import net.minecraft.ChatFormatting;

public enum Rarity {
    COMMON(ChatFormatting.WHITE),
    UNCOMMON(ChatFormatting.YELLOW),
    RARE(ChatFormatting.AQUA),
    EPIC(ChatFormatting.LIGHT_PURPLE);

    public final ChatFormatting f_43022_;

    Rarity(ChatFormatting color) {
        this.f_43022_ = color;
    }

    /** getStyleModifier (Forge) */
    public java.util.function.UnaryOperator<net.minecraft.network.chat.Style> getStyleModifier() {
        return style -> style.m_131140_(f_43022_);
    }
}
