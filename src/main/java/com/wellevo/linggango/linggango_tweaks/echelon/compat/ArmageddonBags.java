package com.wellevo.linggango.linggango_tweaks.echelon.compat;

import com.wellevo.linggango.linggango_tweaks.echelon.EchelonConfig;
import com.wellevo.linggango.linggango_tweaks.echelon.Profiles;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierRegistry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Treasure-bag rarity: a stack granted by an opened treasure bag gets its tier re-rolled from the
 * bag's weight table.
 *
 * The opener is passed through {@link #BAG_USER} (a ThreadLocal); {@link #reforgeForCurrentUser}
 * reads it when the bag grants the stack.
 */
public final class ArmageddonBags {

    /** Opener of the bag currently being opened on this thread; null otherwise. */
    public static final ThreadLocal<Entity> BAG_USER = new ThreadLocal<>();

    /**
     * Utility holder; not meant to be instantiated.
     */
    private ArmageddonBags() {}

    /** Re-roll a bag drop for the current opener. Never throws. */
    public static ItemStack reforgeForCurrentUser(ItemStack stack) {
        Entity user = BAG_USER.get();
        // Without an opener on this thread the stack goes back unchanged, so grants made outside a
        // bag opening are never re-rolled.
        if (user == null) return stack;
        try {
            return maybeReforge(stack, user);
        } catch (Throwable t) {
            return stack; // never break the bag
        }
    }

    /**
     * Stamp a tier on {@code spawned} using the opened bag's weight table. No-op unless the modifier is
     * on, the stack has no tier yet, the opener is a server-side player holding a profiled bag, and the
     * per-bag chance rolls. Unprofiled bags are left untouched.
     */
    public static ItemStack maybeReforge(ItemStack spawned, Entity opener) {
        if (spawned == null || spawned.m_41619_() || !EchelonConfig.treasureBagDropModifier()) return spawned;
        CompoundTag grantTag = spawned.m_41737_("Tiered");
        // A stack that already carries a Tier key comes back unchanged, so calling this twice on
        // one stack rolls only once.
        if (grantTag != null && grantTag.m_128441_("Tier")) {
            return spawned; // already rolled (idempotent)
        }

        if (!(opener instanceof Player player)) return spawned;
        // Only the server-side pass continues to the roll.
        if (player.m_9236_().m_5776_()) return spawned;

        Profiles.Entry bag = bagProfile(player);
        if (bag == null) return spawned; // no tuned curve for this bag

        RandomSource rng = RandomSource.m_216327_();
        // Chance gate: with chance 0.25 about one draw in four goes on to the weight roll; a
        // chance of 1.0 or more always passes.
        if (rng.m_188501_() > bag.chance()) return spawned;

        int[] weights = bag.weights();
        // A bag profile with no weights grants the stack untiered rather than rolling from an
        // empty table.
        if (weights == null || weights.length == 0) return spawned;
        // The tier pick uses its own fresh random source, separate from the chance draw above.
        TierRegistry.INSTANCE.applyTierWithWeights(spawned, weights, RandomSource.m_216327_());
        return spawned;
    }

    /** Profile of the treasure bag held in either hand (main hand first), or null. */
    private static Profiles.Entry bagProfile(Player player) {
        // Main hand is checked before off hand, so when both hold profiled bags the main-hand
        // profile wins.
        for (ItemStack held : new ItemStack[]{player.m_21205_(), player.m_21206_()}) {
            if (held.m_41619_()) continue;
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(held.m_41720_());
            var bag = Profiles.TREASURE_BAGS.get(id);
            if (bag != null) return bag;
        }
        return null;
    }
}
