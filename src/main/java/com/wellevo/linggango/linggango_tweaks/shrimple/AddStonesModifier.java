/*
 * A Forge global loot modifier that, with a configured probability, adds one stack of a configured
 * item to the generated loot. CODEC reads the loot conditions plus item, chance, min and max, and
 * builds the modifier. Forge runs doApply only when those conditions pass, and it rolls once per
 * loot generation.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

public class AddStonesModifier extends LootModifier {
    /**
     * codecStart supplies the conditions array, so the JSON must give "item", "chance", "min" and
     * "max" next to the usual conditions.
     */
    public static final Codec<AddStonesModifier> CODEC = RecordCodecBuilder.create(inst -> codecStart(inst)
        .and(inst.group(ForgeRegistries.ITEMS.getCodec().fieldOf("item").forGetter(m -> m.item),
            Codec.DOUBLE.fieldOf("chance").forGetter(m -> m.chance),
            Codec.INT.fieldOf("min").forGetter(m -> m.min),
            Codec.INT.fieldOf("max").forGetter(m -> m.max)))
        .apply(inst, AddStonesModifier::new));

    private final Item item;
    private final double chance;
    private final int min;
    private final int max;

    public AddStonesModifier(LootItemCondition[] conditions, Item item, double chance, int min, int max) {
        super(conditions);
        this.item = item;
        this.chance = chance;
        this.min = min;
        this.max = max;
    }

    @Override
    protected @NotNull ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // One roll from the context's random source is compared with chance, so the item is added
        // only when the roll falls below chance.
        if (context.m_230907_().m_188500_() < this.chance) {
            // The upper bound is passed as max + 1 so that max itself can be drawn: with min 1 and
            // max 3 the count is 1, 2 or 3. When max is not above min, the count is simply min,
            // which avoids an empty range.
            int count = this.max > this.min ? context.m_230907_().m_216339_(this.min, this.max + 1) : this.min;
            generatedLoot.add(new ItemStack(this.item, count));
        }
        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
