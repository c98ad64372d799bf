/*
 * Turns packed ARGB ints into display names and reads block colors with a null guard. getColorName
 * looks a color up in the fixed table that the static block fills once, and falls back to a
 * custom-color name. getBlockColor hands non-null block entities on to ModDyeUtil.
 */
package com.wellevo.linggango.cozyhome.util;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

public class ModColorHandler {
    /**
     * Keys are full ARGB ints with alpha 0xFF. Lookups compare the whole int and use whatever the
     * map holds at call time.
     */
    public static final Map<Integer, Component> COLOR_MAP = new HashMap<>();

    static {
        COLOR_MAP.put(0xFFF9FFFE, Component.m_237115_("lg_cozyhome.color.white"));
        COLOR_MAP.put(0xFF9D9D97, Component.m_237115_("lg_cozyhome.color.gray"));
        COLOR_MAP.put(0xFF1D1D21, Component.m_237115_("lg_cozyhome.color.black"));
        COLOR_MAP.put(0xFF835432, Component.m_237115_("lg_cozyhome.color.brown"));
        COLOR_MAP.put(0xFFB02E26, Component.m_237115_("lg_cozyhome.color.red"));
        COLOR_MAP.put(0xFFF9801D, Component.m_237115_("lg_cozyhome.color.orange"));
        COLOR_MAP.put(0xFFFED83D, Component.m_237115_("lg_cozyhome.color.yellow"));
        COLOR_MAP.put(0xFF80C71F, Component.m_237115_("lg_cozyhome.color.lime"));
        COLOR_MAP.put(0xFF5E7C16, Component.m_237115_("lg_cozyhome.color.green"));
        COLOR_MAP.put(0xFF169C9C, Component.m_237115_("lg_cozyhome.color.cyan"));
        COLOR_MAP.put(0xFF3AB3DA, Component.m_237115_("lg_cozyhome.color.light_blue"));
        COLOR_MAP.put(0xFF3C44AA, Component.m_237115_("lg_cozyhome.color.blue"));
        COLOR_MAP.put(0xFF8932B8, Component.m_237115_("lg_cozyhome.color.purple"));
        COLOR_MAP.put(0xFFC74EBD, Component.m_237115_("lg_cozyhome.color.magenta"));
        COLOR_MAP.put(0xFFF38BAA, Component.m_237115_("lg_cozyhome.color.pink"));
    }

    public static Component getColorName(int color) {
        // A color must match a key exactly, alpha included: 0x00F9FFFE misses 0xFFF9FFFE and gets
        // the fallback. The fallback component is built on every call, whether the key is found or
        // not.
        return COLOR_MAP.getOrDefault(color, Component.m_237115_("lg_cozyhome.custom_colored"));
    }

    public static int getBlockColor(@Nullable BlockEntity blockEntity, int defaultColor) {
        // A null block entity yields defaultColor directly, without reaching ModDyeUtil.
        return blockEntity == null ? defaultColor : ModDyeUtil.getBlockColor(blockEntity, defaultColor);
    }
}
