/*
 * Stores a boss soul's identity in stack NBT and reads it back for tint, name and tooltip. `of`
 * writes the boss id as a string, the tier and the color. `color` reads the tint and falls back to
 * a fixed default. The display name resolves the stored id to that entity type's name, and the
 * tooltip adds tier lines only when a tier key exists.
 */
package com.wellevo.linggango.linggango_tweaks.item;

import com.wellevo.linggango.linggango_tweaks.bosssoul.SoulBosses;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A boss soul: its NBT holds the boss entity type ({@code boss}), a {@code tier} and a tint
 * ({@code color}).
 */
public class BossSoulItem extends Item {

    public static final String BOSS = "boss";
    public static final String TIER = "tier";
    public static final String COLOR = "color";

    private static final String KEY = "item.linggango_tweaks.boss_soul";
    private static final int FALLBACK_COLOR = 0x9FD8FF;

    public BossSoulItem(Properties properties) {
        super(properties);
    }

    /** A soul stack for the given boss. */
    public static ItemStack of(Item item, SoulBosses.Soul soul) {
        ItemStack stack = new ItemStack(item);
        // The tag is created here if the fresh stack has none, so the three writes always land.
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_(BOSS, soul.boss().toString());
        tag.m_128359_(TIER, soul.tier());
        tag.m_128405_(COLOR, soul.color());
        return stack;
    }

    /** The tint of a soul: its stored color, or the default hue. */
    public static int color(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A stack with no tag or no color key gets 0x9FD8FF.
        return tag != null && tag.m_128441_(COLOR) ? tag.m_128451_(COLOR) : FALLBACK_COLOR;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // An id that does not parse yields null, and the name then falls back to "?".
        ResourceLocation id = tag == null ? null : ResourceLocation.m_135820_(tag.m_128461_(BOSS));
        // Both a missing or unparsable id and an unregistered entity type show "?" instead of
        // failing.
        Component boss = id == null
                ? Component.m_237113_("?")
                : EntityType.m_20632_(id.toString()).map(EntityType::m_20676_)
                .orElse(Component.m_237113_("?"));
        // The name is the translation KEY.of, with the boss name as its argument.
        return Component.m_237110_(KEY + ".of", boss);
    }

    /** Souls always glint. */
    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_(KEY + ".flavor").m_130940_(ChatFormatting.DARK_GRAY));
        CompoundTag tag = stack.m_41783_();
        // Stacks made by `of` always carry a tier; a bare soul shows only the flavor line.
        if (tag != null && tag.m_128441_(TIER)) {
            tooltip.add(Component.m_237119_());
            tooltip.add(Component.m_237115_(KEY + ".used").m_130940_(ChatFormatting.GOLD));
            // The stored tier becomes part of the key: tier "gold" reads
            // item.linggango_tweaks.boss_soul.tier.gold.
            tooltip.add(Component.m_237115_(KEY + ".tier." + tag.m_128461_(TIER)).m_130940_(ChatFormatting.YELLOW));
        }
    }
}
