/*
 * Shrinks stack sizes in container loot. factor picks a multiplier for each stack from item tags
 * or the food check. doApply multiplies it by an optional value for the queried table's namespace
 * and caps the product at 1. scale then turns the scaled count into a whole number by stochastic
 * rounding. Stacks that round to zero are removed, and the rest are resized in place.
 */
package com.wellevo.linggango.linggango_tweaks.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.LootModifier;

import org.jetbrains.annotations.NotNull;

/**
 * Scales down stacks of items from the tags
 * {@code linggango_tweaks:loot_trim/minerals} and
 * {@code linggango_tweaks:loot_trim/mob_drops}, and of food, unless they are in
 * {@code linggango_tweaks:loot_trim/keep}.
 *
 * Only applied to container rolls (origin set, no block state, entity or tool).
 */
public class TrimRawModifier extends LootModifier {

	public static final Codec<TrimRawModifier> CODEC = RecordCodecBuilder.create(inst -> codecStart(inst)
			.and(inst.group(
					Codec.DOUBLE.fieldOf("minerals").forGetter(m -> m.minerals),
					Codec.DOUBLE.fieldOf("mob_drops").forGetter(m -> m.mobDrops),
					Codec.DOUBLE.fieldOf("food").forGetter(m -> m.food),
					Codec.unboundedMap(Codec.STRING, Codec.DOUBLE).optionalFieldOf("namespaces", Map.of()).forGetter(m -> m.namespaces)))
			.apply(inst, TrimRawModifier::new));

	/**
	 * This is a holder class, so the tag keys are created only when Tags is first used.
	 */
	private static final class Tags {
		static final TagKey<Item> MINERALS = tag("loot_trim/minerals");
		static final TagKey<Item> MOB_DROPS = tag("loot_trim/mob_drops");
		static final TagKey<Item> KEEP = tag("loot_trim/keep");
	}

	private final double minerals;
	private final double mobDrops;
	private final double food;
	private final Map<String, Double> namespaces;

	public TrimRawModifier(LootItemCondition[] conditions, double minerals, double mobDrops, double food, Map<String, Double> namespaces) {
		super(conditions);
		this.minerals = minerals;
		this.mobDrops = mobDrops;
		this.food = food;
		this.namespaces = namespaces;
	}

	private static TagKey<Item> tag(String path) {
		return TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("linggango_tweaks", path));
	}

	static boolean isContainerRoll(LootContext ctx) {
		return ctx.m_78936_(LootContextParams.f_81460_)
				&& !ctx.m_78936_(LootContextParams.f_81461_)
				&& !ctx.m_78936_(LootContextParams.f_81457_)
				&& !ctx.m_78936_(LootContextParams.f_81463_);
	}

	double factor(ItemStack stack) {
		// The checks run in order, so KEEP overrides everything, and an item in both the minerals
		// and mob drops tags uses the minerals factor.
		if (stack.m_41619_() || stack.m_204117_(Tags.KEEP)) {
			return 1;
		}
		if (stack.m_204117_(Tags.MINERALS)) {
			return minerals;
		}
		if (stack.m_204117_(Tags.MOB_DROPS)) {
			return mobDrops;
		}
		if (stack.m_41614_()) {
			return food;
		}
		return 1;
	}

	/**
	 * Stochastic rounding of {@code count * f}; the result may be zero.
	 */
	static int scale(int count, double f, RandomSource rand) {
		var n = count * f;
		// Example: count 5 and f 0.3 give 1.5, so the result is 1, or 2 when the draw is below the
		// 0.5 remainder.
		var whole = (int) n;
		return whole + (rand.m_188500_() < n - whole ? 1 : 0);
	}

	@NotNull
	@Override
	protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext ctx) {
		if (!isContainerRoll(ctx)) {
			return loot;
		}
		var id = ctx.getQueriedLootTableId();
		// Per-namespace multiplier applied on top of the item's factor
		var extra = id == null ? 1 : namespaces.getOrDefault(id.m_135827_(), 1d);
		// Walking backwards keeps the indices of stacks not yet visited valid when remove shifts
		// the tail of the list.
		for (var i = loot.size() - 1; i >= 0; i--) {
			var stack = loot.get(i);
			// The cap means factors or namespace values above 1 never enlarge a stack; a minerals
			// factor of 0.5 with a namespace value of 0.5 gives 0.25.
			var f = Math.min(1, factor(stack) * extra);
			if (f >= 1) {
				continue;
			}
			var count = scale(stack.m_41613_(), f, ctx.m_230907_());
			// A count of zero or less removes the stack from the list instead of keeping it empty.
			if (count <= 0) {
				loot.remove(i);
			} else {
				stack.m_41764_(count);
			}
		}
		return loot;
	}

	@Override
	public Codec<TrimRawModifier> codec() {
		return CODEC;
	}

}
