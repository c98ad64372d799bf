/*
 * Swaps items in generated loot through a configured item-to-item map, keeping each stack's size
 * and its position in the list.
 */
package com.wellevo.linggango.linggango_tweaks.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

/**
 * Replaces an item with another during loot generation.
 */
public class ReplaceItemsModifier extends LootModifier {

	public static final Codec<ReplaceItemsModifier> CODEC = RecordCodecBuilder.create(inst -> codecStart(inst)
			.and(Codec.unboundedMap(ForgeRegistries.ITEMS.getCodec(), ForgeRegistries.ITEMS.getCodec()).fieldOf("replace").forGetter(m -> m.replace))
			.apply(inst, ReplaceItemsModifier::new));

	/**
	 * Keys and values are both decoded through the item registry codec from the replace field.
	 */
	private final Map<Item, Item> replace;

	public ReplaceItemsModifier(LootItemCondition[] conditions, Map<Item, Item> replace) {
		super(conditions);
		this.replace = replace;
	}

	@NotNull
	@Override
	protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext ctx) {
		// A single pass looks up each stack once, so mappings don't chain: with A mapped to B and
		// B mapped to C, an A stack becomes B, not C.
		for (var i = 0; i < loot.size(); i++) {
			var target = replace.get(loot.get(i).m_41720_());
			if (target != null) {
				// The new stack gets only the target item and the old count; any other data on the
				// old stack is not carried over.
				loot.set(i, new ItemStack(target, loot.get(i).m_41613_()));
			}
		}
		return loot;
	}

	@Override
	public Codec<ReplaceItemsModifier> codec() {
		return CODEC;
	}

}
