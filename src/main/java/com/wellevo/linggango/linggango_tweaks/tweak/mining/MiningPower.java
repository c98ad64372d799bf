package com.wellevo.linggango.linggango_tweaks.tweak.mining;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.Tags;
import net.minecraftforge.common.TierSortingRegistry;
import net.minecraftforge.common.ToolActions;

/**
 * Mining power of pickaxes and the power a block needs. Vanilla tiers map to
 * 0-4, terramity's tier bonus tags lift tools to 5-7, and the
 * {@code needs_mining_power_N} block tags raise blocks to 5 or 6.
 */
public final class MiningPower {
    public static final int NETHERITE = 4;

    /**
     * Wood and gold both count as power 0, so a gold pickaxe is no stronger than a wooden one
     * here.
     */
    private static final Map<Tier, Integer> VANILLA = Map.of(
            Tiers.WOOD, 0, Tiers.GOLD, 0, Tiers.STONE, 1,
            Tiers.IRON, 2, Tiers.DIAMOND, 3, Tiers.NETHERITE, NETHERITE);

    // Highest bonus first: the tag at index i gives power 7 - i.
    private static final List<TagKey<Item>> ITEM_BONUS = List.of(
            ItemTags.create(new ResourceLocation("terramity", "plus_three_tier")),
            ItemTags.create(new ResourceLocation("terramity", "plus_two_tier")),
            ItemTags.create(new ResourceLocation("terramity", "plus_one_tier")));

    // Highest requirement first: the tag at index i requires power 6 - i.
    private static final List<TagKey<Block>> BLOCK_BONUS = List.of(
            BlockTags.create(new ResourceLocation("linggango_tweaks", "needs_mining_power_6")),
            BlockTags.create(new ResourceLocation("linggango_tweaks", "needs_mining_power_5")));

    private MiningPower() {
    }

    /** The mining power of a pickaxe stack, or -1 if it can't dig as a pickaxe. */
    public static int of(ItemStack stack) {
        if (stack.m_41619_() || !stack.canPerformAction(ToolActions.PICKAXE_DIG)) {
            return -1;
        }
        // The list is ordered highest first, so a stack carrying several bonus tags gets the
        // highest power, e.g. plus_two_tier alone gives 7 - 1 = 6.
        for (int i = 0; i < ITEM_BONUS.size(); i++) {
            if (stack.m_204117_(ITEM_BONUS.get(i))) {
                return 7 - i;
            }
        }
        // Bonus tags win over the tier, so a tagged pickaxe gets 5-7 whatever its tier; an
        // untagged non-tiered digger gets -1 and shows no power.
        return stack.m_41720_() instanceof TieredItem tiered ? of(tiered.m_43314_()) : -1;
    }

    /**
     * Vanilla tiers map directly; sorted modded tiers take the best vanilla
     * power below them; unsorted tiers use their level, clamped to 0-4.
     */
    public static int of(Tier tier) {
        Integer known = VANILLA.get(tier);
        if (known != null) {
            return known;
        }
        if (!TierSortingRegistry.isTierSorted(tier)) {
            // An unsorted tier falls back to its level, so a level of 9 becomes 4 and -1 becomes
            // 0.
            return Math.min(Math.max(tier.m_6604_(), 0), NETHERITE);
        }
        int power = 0;
        // A sorted tier gets the highest vanilla power among the tiers below it; a modded tier
        // just above diamond gets 3, and tiers below it that are not vanilla add 0.
        for (Tier lower : TierSortingRegistry.getTiersLowerThan(tier)) {
            power = Math.max(power, VANILLA.getOrDefault(lower, 0));
        }
        return power;
    }

    /** The power needed to harvest this block; 0 if no particular tool is needed. */
    public static int required(BlockState state) {
        // Blocks that drop without a correct tool need no power, whatever tags they carry.
        if (!state.m_60834_()) {
            return 0;
        }
        // Checked highest first, so a block in both custom tags needs 6; these tags beat the
        // vanilla needs-tool tags below.
        for (int i = 0; i < BLOCK_BONUS.size(); i++) {
            if (state.m_204336_(BLOCK_BONUS.get(i))) {
                return 6 - i;
            }
        }
        if (state.m_204336_(Tags.Blocks.NEEDS_NETHERITE_TOOL)) {
            return NETHERITE;
        }
        if (state.m_204336_(BlockTags.f_144284_)) {
            return 3;
        }
        if (state.m_204336_(BlockTags.f_144285_)) {
            return 2;
        }
        if (state.m_204336_(BlockTags.f_144286_)) {
            return 1;
        }
        return 0;
    }

    /**
     * Only blocks in the pickaxe-mineable tag get a required power shown in Jade.
     */
    public static boolean pickaxeBlock(BlockState state) {
        return state.m_204336_(BlockTags.f_144282_);
    }
}
