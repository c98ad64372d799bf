/*
 * Adds tiers and reforge materials to each generated loot list, driven by EchelonConfig switches
 * and chances. doApply takes the context's RandomSource and the level's dimension id once. Both
 * passes share them: the id selects the TierRegistry weights and the REFORGE_MATERIALS profile,
 * and every chance roll draws from the same source in order. The first pass changes stacks in
 * place. The second may append one item, chosen by rolling a tier from the profile weights and
 * then picking uniformly from that tier's item tag.
 */
package com.wellevo.linggango.linggango_tweaks.echelon.loot;

import com.wellevo.linggango.linggango_tweaks.echelon.Echelon;
import com.wellevo.linggango.linggango_tweaks.echelon.EchelonConfig;
import com.wellevo.linggango.linggango_tweaks.echelon.Profiles;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierRegistry;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

/**
 * Two passes per loot roll:
 * <ol>
 *   <li>{@code lootContainerModifier}: each rolled {@link ItemStack} that passes the
 *       configured chance goes through {@link TierRegistry#applyTierFromEntityWeights}.</li>
 *   <li>{@code reforgeMaterialLootModifier}: if the loot table is a chest/container and the
 *       configured chance passes, append a dimension-weighted random reforge tier material.</li>
 * </ol>
 *
 * Each pass is independently gated via {@link EchelonConfig}.
 */
public class EchelonLootModifier extends LootModifier {

    /**
     * The codec carries only the loot conditions from codecStart, so the modifier's JSON has no
     * fields of its own.
     */
    public static final Codec<EchelonLootModifier> CODEC = RecordCodecBuilder.create(instance ->
            codecStart(instance).apply(instance, EchelonLootModifier::new)
    );

    protected EchelonLootModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        if (context == null) return generatedLoot;
        // When m_5776_() is true the loot is returned untouched and no random draws happen.
        if (context.m_78952_().m_5776_()) return generatedLoot;

        RandomSource rng = context.m_230907_();
        ResourceLocation dimId = context.m_78952_().m_46472_().m_135782_();

        if (EchelonConfig.lootContainerModifier()) {
            float chance = EchelonConfig.lootContainerModifierChance();
            // Only existing stacks are changed here and nothing is added, so iterating the list
            // while applying tiers is fine.
            for (ItemStack stack : generatedLoot) {
                if (!roll(rng, chance)) continue;
                TierRegistry.INSTANCE.applyTierFromEntityWeights(stack, dimId, rng);
            }
        }

        // The container check runs before the roll, so loot from other tables uses no random draw
        // for this pass.
        if (EchelonConfig.reforgeMaterialLootModifier() && isLootContainer(context)) {
            if (roll(rng, EchelonConfig.reforgeMaterialLootChance())) {
                Profiles.Entry profile = Profiles.REFORGE_MATERIALS.get(dimId);
                if (profile != null) {
                    ItemStack extra = pickMaterial(profile.weights(), context, rng);
                    if (!extra.m_41619_()) generatedLoot.add(extra);
                }
            }
        }

        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }

    /**
     * A draw only happens for chances strictly between 0 and 1. For example, 0.25 passes when the
     * next float is below 0.25, while 1.0 always passes and 0 never does, without using the random
     * source.
     */
    private static boolean roll(RandomSource rng, float chance) {
        if (chance >= 1.0f) return true;
        if (chance <= 0.0f) return false;
        return rng.m_188501_() < chance;
    }

    private static ItemStack pickMaterial(int[] weights, LootContext ctx, RandomSource rng) {
        // Exactly six weights are required, and negative weights count as zero. For example,
        // {3,-2,1,0,0,0} gives a total of 4, and an all-non-positive array yields nothing.
        if (weights == null || weights.length != 6) return ItemStack.f_41583_;
        int total = 0;
        for (int w : weights) total += Math.max(0, w);
        if (total <= 0) return ItemStack.f_41583_;

        int tier = TierRegistry.rollTier(weights, total, rng);
        // The rolled tier number selects the item tag reforge_tier_<tier> in the mod's namespace.
        // A tag that is unknown or empty gives an empty stack.
        TagKey<Item> tag = TagKey.m_203882_(Registries.f_256913_,
                Echelon.id("reforge_tier_" + tier));

        Optional<HolderSet.Named<Item>> holderSet = ctx.m_78952_().m_9598_()
                .m_175515_(Registries.f_256913_).m_203431_(tag);
        if (holderSet.isEmpty()) return ItemStack.f_41583_;

        int size = holderSet.get().m_203632_();
        if (size <= 0) return ItemStack.f_41583_;

        // The holder set is walked until the position of the random index, because the item is
        // taken by iteration order.
        int idx = rng.m_188503_(size);
        int i = 0;
        for (Holder<Item> holder : holderSet.get()) {
            if (i++ == idx) {
                return new ItemStack(holder.m_203334_());
            }
        }
        // Reached only if iteration yields fewer entries than the reported size.
        return ItemStack.f_41583_;
    }

    private static boolean isLootContainer(LootContext ctx) {
        // Prefer the table-id check.
        ResourceLocation tableId = ctx.getQueriedLootTableId();
        // A table id with a matching path settles it. Otherwise, a block entity with neither an
        // entity nor a block state present counts as a container.
        if (tableId != null && isContainerPath(tableId.m_135815_())) return true;

        // Fallback: no entity and no block state, but a block entity is present.
        if (ctx.m_78953_(LootContextParams.f_81455_) == null
                && ctx.m_78953_(LootContextParams.f_81461_) == null) {
            return ctx.m_78953_(LootContextParams.f_81462_) != null;
        }
        return false;
    }

    /**
     * Matches whole path segments only. For example, "blocks/chest_x" is false, while
     * "a/containers/b" is true.
     */
    private static boolean isContainerPath(String path) {
        if (path == null || path.isEmpty()) return false;
        if (path.startsWith("chests/") || path.startsWith("containers/")) return true;
        // Handle nested folders like "explorer/chests/temple" by checking each segment.
        for (String segment : path.split("/")) {
            if ("chests".equals(segment) || "containers".equals(segment)) return true;
        }
        return false;
    }
}
