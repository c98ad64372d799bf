/*
 * Adds capacitor items to loot from configured tables, each with random augment values and a name
 * based on its tier. doApply reads the queried table's entry to decide how many capacitors to add.
 * roll builds each one from the augments map, using the context's random source.
 */
package com.wellevo.linggango.linggango_tweaks.loot;

import com.wellevo.linggango.linggango_tweaks.registry.LinggangoItems;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

import org.jetbrains.annotations.NotNull;

public class CapacitorModifier extends LootModifier {

	private static final Codec<Map<String, List<Float>>> RANGES = Codec.unboundedMap(Codec.STRING, Codec.FLOAT.listOf());
	public static final Codec<CapacitorModifier> CODEC = RecordCodecBuilder.create(inst -> codecStart(inst)
			.and(inst.group(
					RANGES.fieldOf("tables").forGetter(m -> m.tables),
					RANGES.fieldOf("augments").forGetter(m -> m.augments)))
			.apply(inst, CapacitorModifier::new));

	private static final Set<String> INTEGER = Set.of("Depth", "Radius", "Reach", "PotionAmp");
	private static final Set<String> INVERSE = Set.of("MachineCat", "MachineEnergy");
	private static final String[] TIERS = {"terrible", "bad", "good", "amazing"};

	private final Map<String, List<Float>> tables;
	private final Map<String, List<Float>> augments;

	public CapacitorModifier(LootItemCondition[] conditions, Map<String, List<Float>> tables,
			Map<String, List<Float>> augments) {
		super(conditions);
		this.tables = tables;
		this.augments = augments;
	}

	@NotNull
	@Override
	protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext ctx) {
		var count = tables.get(ctx.getQueriedLootTableId().toString());
		if (count == null) {
			return loot;
		}
		// Attempts are compared as a float, so a fractional count rounds up: with [2.5, 0.4], i
		// runs 0, 1 and 2, giving three tries that each add a capacitor when the draw is below
		// 0.4.
		for (var i = 0; i < count.get(0); i++) {
			if (ctx.m_230907_().m_188501_() < count.get(1)) {
				loot.add(roll(ctx.m_230907_()));
			}
		}
		return loot;
	}

	private ItemStack roll(RandomSource rand) {
		var stack = new ItemStack(LinggangoItems.CAPACITOR.get());
		var data = new CompoundTag();
		var luck = 0f;
		var min = 1f;
		var max = 0f;
		var n = 0;

		for (var e : augments.entrySet()) {
			var r = e.getValue();
			if (rand.m_188501_() >= r.get(0)) {
				continue;
			}
			float lo = r.get(1);
			float hi = r.get(2);
			var t = rand.m_188501_();
			var v = lo + (hi - lo) * t;
			// Keys in INTEGER are rounded first, but the conditional widens the int back to float,
			// so the tag still stores a float such as 3.0.
			data.m_128350_(e.getKey(), INTEGER.contains(e.getKey()) ? Math.round(v) : v);
			if (hi == lo) {
				continue;
			}
			// Flipping t makes a low roll count as lucky for INVERSE keys; fixed ranges, skipped
			// above, add nothing to luck, min, max or n.
			if (INVERSE.contains(e.getKey())) {
				t = 1f - t;
			}
			luck += t;
			min = Math.min(min, t);
			max = Math.max(max, t);
			n++;
		}
		if (data.m_128456_()) {
			return stack;
		}

		stack.m_41784_().m_128365_("AugmentData", data);

		// Mean luck times four, capped at 3, picks the tier: 0.6 and 0.9 average 0.75, giving
		// index 3, amazing. With n at zero there is no mean, so the random source picks the tier.
		var name = name(n == 0 ? TIERS[1 + rand.m_188503_(2)] : TIERS[Math.min(3, (int) (luck / n * 4))], stack.m_41786_(), rand);
		// Each wrap passes the previous name in as an argument, so a stack can get both wrappers,
		// with terrible outermost; with n at zero, min stays 1 and max stays 0, so neither wrapper
		// applies.
		if (max > 0.98f) {
			name = name("amazing", name, rand);
		}
		if (min < 0.02f) {
			name = name("terrible", name, rand);
		}
		stack.m_41714_(name);
		return stack;
	}

	private static Component name(String tier, Component inner, RandomSource rand) {
		return Component.m_237110_("capacitor.linggango_tweaks." + tier + "." + rand.m_188503_(14), inner).m_130938_(s -> s.m_131155_(false));
	}

	@Override
	public Codec<? extends IGlobalLootModifier> codec() {
		return CODEC;
	}

}
