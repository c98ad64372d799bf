// Stand-in for net.minecraft.world.level.storage.loot.functions.LootItemFunctionType: only what this project calls.
package net.minecraft.world.level.storage.loot.functions;

public class LootItemFunctionType {
    public LootItemFunctionType(LootItemConditionalFunction.Serializer<?> serializer) {
    }
}
