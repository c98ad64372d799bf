package com.wellevo.linggango.linggango_tweaks.echelon.tier;

import com.wellevo.linggango.linggango_tweaks.echelon.Echelon;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Reads and writes the tier data on an item: the {@code Tiered} compound (tier id, TierUUID,
 * Perfect) and, on the item's root tag so they outlive a cleared tier, the star count, the apex
 * flag and the custom name stashed while a tier is applied.
 */
public final class TierNbt {

    /**
     * Stars are clamped to 0..MAX_STARS both when read and when written.
     */
    public static final int MAX_STARS = 5;
    /** Each star adds this share to the tier's modifiers; apex adds {@link #APEX_BONUS} more. */
    public static final double STAR_BONUS = 0.1;
    public static final double APEX_BONUS = 0.5;

    private TierNbt() {}

    /** The tier id stored in a {@code Tiered} compound, or null when absent or malformed. */
    public static ResourceLocation tierId(CompoundTag tiered) {
        if (tiered == null || !tiered.m_128441_(Echelon.TAG_TIER)) return null;
        String raw = tiered.m_128461_(Echelon.TAG_TIER);
        return raw.isEmpty() ? null : ResourceLocation.m_135820_(raw);
    }

    /** The stored tier id string, or "" when the stack has none. */
    public static String rawTierId(ItemStack stack) {
        // Never null, so callers test isEmpty() instead of testing for null.
        CompoundTag tiered = stack == null || stack.m_41619_() ? null : stack.m_41737_(Echelon.TAG_ROOT);
        return tiered == null ? "" : tiered.m_128461_(Echelon.TAG_TIER);
    }

    /** The TierUUID given when the tier was rolled, or null. */
    public static UUID tierUuid(ItemStack stack) {
        CompoundTag tiered = stack == null || stack.m_41619_() ? null : stack.m_41737_(Echelon.TAG_ROOT);
        return tiered != null && tiered.m_128403_(Echelon.TAG_TIER_UUID) ? tiered.m_128342_(Echelon.TAG_TIER_UUID) : null;
    }

    public static boolean isPerfect(ItemStack stack) {
        CompoundTag tiered = stack == null || stack.m_41619_() ? null : stack.m_41737_(Echelon.TAG_ROOT);
        return tiered != null && tiered.m_128471_(Echelon.TAG_PERFECT);
    }

    /** Whether the tier's path names the mythic quality, e.g. {@code tiered:mythic_armor_1}. */
    public static boolean isMythicTier(ItemStack stack) {
        // Only the path is checked, case-insensitively, so any namespace counts. For example,
        // "x:Mythic_sword" is mythic.
        ResourceLocation id = ResourceLocation.m_135820_(rawTierId(stack));
        return id != null && id.m_135815_().toLowerCase(Locale.ROOT).startsWith("mythic");
    }

    public static int getStars(ItemStack stack) {
        CompoundTag tag = stack == null || stack.m_41619_() ? null : stack.m_41783_();
        // Stored values outside the range read as clamped: -3 reads as 0 and 9 reads as 5.
        return tag == null ? 0 : Math.max(0, Math.min(MAX_STARS, tag.m_128451_(Echelon.TAG_STARS)));
    }

    /** Clamped to 0..5; zero removes the key. */
    public static void setStars(ItemStack stack, int stars) {
        if (stack == null || stack.m_41619_()) return;
        int clamped = Math.max(0, Math.min(MAX_STARS, stars));
        // Zero is stored as an absent key, and an item with no tag is left without one.
        if (clamped == 0) {
            CompoundTag tag = stack.m_41783_();
            if (tag != null) tag.m_128473_(Echelon.TAG_STARS);
        } else {
            stack.m_41784_().m_128405_(Echelon.TAG_STARS, clamped);
        }
    }

    public static boolean isApex(ItemStack stack) {
        CompoundTag tag = stack == null || stack.m_41619_() ? null : stack.m_41783_();
        return tag != null && tag.m_128471_(Echelon.TAG_APEX);
    }

    public static void setApex(ItemStack stack, boolean apex) {
        if (stack == null || stack.m_41619_()) return;
        if (apex) {
            stack.m_41784_().m_128379_(Echelon.TAG_APEX, true);
        } else {
            CompoundTag tag = stack.m_41783_();
            // Clearing apex removes the key instead of storing false, and it never creates a tag.
            if (tag != null) tag.m_128473_(Echelon.TAG_APEX);
        }
    }

    /** A stellar core fits a tiered, non-apex item below the star cap. */
    public static boolean canApplyStar(ItemStack stack) {
        // An applied tier is required. Once an item is apex it takes no more stars.
        return !rawTierId(stack).isEmpty() && !isApex(stack) && getStars(stack) < MAX_STARS;
    }

    /** An apex crux fits a mythic item with every star and no apex yet. */
    public static boolean canApplyApex(ItemStack stack) {
        // Because apex needs all 5 stars and is refused once set, it can be applied only once.
        return isMythicTier(stack) && !isApex(stack) && getStars(stack) >= MAX_STARS;
    }

    /** 1.0 plus 10% per star, plus 50% for apex: the scale of the tier's modifiers and durability. */
    public static double bonusMultiplier(ItemStack stack) {
        // For example, 3 stars without apex give 1.0 + 0.3 = 1.3, and 5 stars with apex give 1.0 +
        // 0.5 + 0.5 = 2.0.
        return 1.0 + STAR_BONUS * getStars(stack) + (isApex(stack) ? APEX_BONUS : 0.0);
    }

    /** The compound holding the durable bonuses (the item's root tag), or null when it has none. */
    public static CompoundTag durableHolder(CompoundTag root) {
        if (root == null) return null;
        // When either durable key is present, this returns the root itself, not a sub-compound.
        return root.m_128441_(Echelon.TAG_DURABLE) || root.m_128441_(Echelon.TAG_DURABLE_SET_BONUS) ? root : null;
    }

    /** Keeps the player's custom name aside while a tier is applied; an earlier stash is kept. */
    public static void stashCustomName(ItemStack stack) {
        if (stack == null || stack.m_41619_() || !stack.m_41788_()) return;
        CompoundTag root = stack.m_41784_();
        // A second call leaves the first stash alone, so the name saved first is the one restored.
        if (root.m_128441_(Echelon.TAG_STORED_NAME)) return;
        CompoundTag display = stack.m_41737_("display");
        if (display != null && display.m_128441_("Name")) {
            // The stored text is copied as is, with no parsing, and written back unchanged on
            // restore.
            root.m_128359_(Echelon.TAG_STORED_NAME, display.m_128461_("Name"));
        }
    }

    /** Puts a stashed custom name back and drops the stash. */
    public static void restoreCustomName(ItemStack stack) {
        CompoundTag root = stack == null || stack.m_41619_() ? null : stack.m_41783_();
        if (root == null || !root.m_128441_(Echelon.TAG_STORED_NAME)) return;
        String json = root.m_128461_(Echelon.TAG_STORED_NAME);
        // The stash is dropped before the name is written back, so a second restore does nothing.
        root.m_128473_(Echelon.TAG_STORED_NAME);
        stack.m_41698_("display").m_128359_("Name", json);
    }
}
