/*
 * Adds one extra item to loot, with a configured chance, when the context's block state belongs to
 * a block tag. The roll is skipped when the tool can perform the shears-dig action or carries a
 * given enchantment.
 */
package com.wellevo.linggango.linggango_tweaks.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.common.loot.LootModifier;

import org.jetbrains.annotations.NotNull;

public class LeafStickModifier extends LootModifier {

	public static final Codec<LeafStickModifier> CODEC = RecordCodecBuilder.create(inst -> codecStart(inst)
			.and(Codec.FLOAT.fieldOf("chance").forGetter(m -> m.chance))
			.apply(inst, LeafStickModifier::new));

	private final float chance;

	public LeafStickModifier(LootItemCondition[] conditions, float chance) {
		super(conditions);
		this.chance = chance;
	}

	@NotNull
	@Override
	protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext ctx) {
		var state = ctx.m_78953_(LootContextParams.f_81461_);
		// Without a block state in the context, the list is returned unchanged.
		if (state == null || !state.m_204336_(BlockTags.f_13035_)) {
			return loot;
		}
		var tool = ctx.m_78953_(LootContextParams.f_81463_);
		// With no tool the extra roll still happens; only a matching tool stops it.
		if (tool != null && (tool.canPerformAction(ToolActions.SHEARS_DIG) || EnchantmentHelper.m_44843_(Enchantments.f_44985_, tool) > 0)) {
			return loot;
		}
		// There is one draw per call, so at most one stack is added, however many items the list
		// already holds.
		if (ctx.m_230907_().m_188501_() < chance) {
			loot.add(new ItemStack(Items.f_42398_));
		}
		return loot;
	}

	@Override
	public Codec<LeafStickModifier> codec() {
		return CODEC;
	}

}
