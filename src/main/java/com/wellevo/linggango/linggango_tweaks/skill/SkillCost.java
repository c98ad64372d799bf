package com.wellevo.linggango.linggango_tweaks.skill;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Cost of one skill-tree rank: progress counters, XP levels and items.
 */
public record SkillCost(int[] counters, int xpLevels, List<ItemCost> items) {

    /** {@code "item:id"} + count. */
    public record ItemCost(String itemId, int count) {
        public Item item() {
            return ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(itemId));
        }

        public ItemStack stack() {
            final var item = item();
            // An id with no registered item gives the empty stack, not an exception.
            return item == null ? ItemStack.f_41583_ : new ItemStack(item, count);
        }
    }

    public int counter(int slot) {
        // A slot past the array end costs nothing.
        return slot < counters.length ? counters[slot] : 0;
    }

    /**
     * Scales a counter by 0.6; any positive value stays at least 1.
     */
    public static int ease(int value) {
        // Example: 10 becomes 6, 1 becomes 1 instead of 0.6 rounded, 3 becomes 2; zero and
        // negative values give 0.
        return value <= 0 ? 0 : Math.max(1, Math.round(value * 0.6F));
    }

    /**
     * Cost of rank {@code nextLevel}: a ladder material, a basic material matching the L2 item,
     * ender pearls from rank 2 on when requested, and some of the L2 item itself on the final rank.
     */
    public static SkillCost ranked(String l2Item, int l2Count, int nextLevel, int maxLevel, boolean voidPearlSink,
                                   int annihilationKills, int displacerEmeralds, int xp) {
        // Rank 1 uses LADDER[0], and ranks past 5 reuse the last step; nextLevel below 1 gives a
        // negative index and throws.
        final int step = Math.min(nextLevel - 1, LADDER.length - 1);
        final List<ItemCost> out = new ArrayList<>(4);
        out.add(new ItemCost(LADDER[step], LADDER_COUNTS[step]));
        // Example: l2Count 3 gives 16 of the basic material.
        out.add(new ItemCost(basic(l2Item), 4 + 4 * l2Count));
        // Pearl count is at least 2 even when l2Count is smaller.
        if (voidPearlSink && nextLevel >= 2) out.add(new ItemCost("minecraft:ender_pearl", Math.max(2, l2Count)));
        // The final rank also takes half the L2 count, rounded down, but at least one.
        if (nextLevel == maxLevel) out.add(new ItemCost(l2Item, Math.max(1, l2Count / 2)));
        // Counter slot 0 holds annihilation kills and slot 1 displacer emeralds, both scaled by
        // ease like the XP.
        return new SkillCost(new int[] {ease(annihilationKills),
                                        ease(displacerEmeralds)}, ease(xp), out);
    }

    private static final String[] LADDER = {
            "minecraft:iron_ingot", "minecraft:gold_ingot", "minecraft:diamond",
            "minecraft:diamond", "minecraft:diamond"};
    /**
     * Counts line up with LADDER by index, so both arrays must keep the same length.
     */
    private static final int[] LADDER_COUNTS = {4, 4, 1, 2, 4};

    private static String basic(String l2Item) {
        return switch (l2Item) {
            case "l2complements:captured_wind" -> "minecraft:feather";
            case "l2complements:resonant_feather" -> "minecraft:amethyst_shard";
            case "l2complements:hard_ice" -> "minecraft:packed_ice";
            case "l2complements:life_essence" -> "minecraft:glistering_melon_slice";
            case "l2complements:explosion_shard" -> "minecraft:gunpowder";
            case "l2complements:force_field" -> "minecraft:lapis_lazuli";
            // Any L2 item not listed falls back to iron nuggets.
            default -> "minecraft:iron_nugget";
        };
    }
}
