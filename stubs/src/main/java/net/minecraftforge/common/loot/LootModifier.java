// Stand-in for net.minecraftforge.common.loot.LootModifier: only what this project calls.
package net.minecraftforge.common.loot;

public abstract class LootModifier implements net.minecraftforge.common.loot.IGlobalLootModifier {
    protected final net.minecraft.world.level.storage.loot.predicates.LootItemCondition[] conditions;

    protected LootModifier(net.minecraft.world.level.storage.loot.predicates.LootItemCondition[] conditions) {
        this.conditions = conditions;
    }

    protected static <T extends LootModifier> com.mojang.datafixers.Products.P1<com.mojang.serialization.codecs.RecordCodecBuilder.Mu<T>,
            net.minecraft.world.level.storage.loot.predicates.LootItemCondition[]> codecStart(
            com.mojang.serialization.codecs.RecordCodecBuilder.Instance<T> instance) {
        return instance.group(LOOT_CONDITIONS_CODEC.fieldOf("conditions").forGetter(lm -> lm.conditions));
    }

    /** No conditions are modelled, so the modifier always applies. */
    @Override
    public final it.unimi.dsi.fastutil.objects.ObjectArrayList<net.minecraft.world.item.ItemStack> apply(
            it.unimi.dsi.fastutil.objects.ObjectArrayList<net.minecraft.world.item.ItemStack> generatedLoot,
            net.minecraft.world.level.storage.loot.LootContext context) {
        // Forge returns generatedLoot unchanged when any condition fails on the context.
        return doApply(generatedLoot, context);
    }

    protected abstract it.unimi.dsi.fastutil.objects.ObjectArrayList<net.minecraft.world.item.ItemStack> doApply(
            it.unimi.dsi.fastutil.objects.ObjectArrayList<net.minecraft.world.item.ItemStack> generatedLoot,
            net.minecraft.world.level.storage.loot.LootContext context);
}
