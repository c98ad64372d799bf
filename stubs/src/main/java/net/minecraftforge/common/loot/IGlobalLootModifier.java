// Stand-in for Forge's IGlobalLootModifier: only what this project calls.
package net.minecraftforge.common.loot;

public interface IGlobalLootModifier {
    /** Conditions are not modelled: a list of any conditions decodes to none. */
    com.mojang.serialization.Codec<net.minecraft.world.level.storage.loot.predicates.LootItemCondition[]> LOOT_CONDITIONS_CODEC =
            com.mojang.serialization.Codec.STRING.listOf().xmap(
                    list -> new net.minecraft.world.level.storage.loot.predicates.LootItemCondition[0],
                    conditions -> java.util.List.of());

    it.unimi.dsi.fastutil.objects.ObjectArrayList<net.minecraft.world.item.ItemStack> apply(
            it.unimi.dsi.fastutil.objects.ObjectArrayList<net.minecraft.world.item.ItemStack> generatedLoot,
            net.minecraft.world.level.storage.loot.LootContext context);

    com.mojang.serialization.Codec<? extends IGlobalLootModifier> codec();
}
