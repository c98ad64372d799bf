package com.wellevo.linggango.linggango_tweaks.echelon.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * A reforging material: tier 1 (limestone) to 6 (painite) rolls that tier's qualities at the
 * reforging table; tier 0 is the cleansing stone. Which tier a stack counts as at the table comes
 * from the reforge tier tags; this number names the tooltip lines.
 */
public class ReforgeAddition extends Item {
    /**
     * Indexed by tier: 0 is the cleansing stone, 1..6 the material tiers, so the order must follow
     * the tier numbers passed to the constructor.
     */
    private static final String[] TIER_KEYS = { "cleansing", "common", "uncommon", "rare", "epic", "legendary", "mythic" };

    private final int tier;

    public ReforgeAddition(int tier) {
        super(new Item.Properties());
        this.tier = tier;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        // An out-of-range tier is clamped instead of throwing: tier 9 shows "mythic", tier -1
        // shows "cleansing".
        String key = TIER_KEYS[Math.max(0, Math.min(tier, TIER_KEYS.length - 1))];
        tooltip.add(Component.m_237115_("tooltip.tiered.reforge_addition." + key).m_130940_(ChatFormatting.GRAY));
    }
}
