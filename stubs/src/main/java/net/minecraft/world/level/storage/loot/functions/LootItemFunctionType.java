// Stand-in for net.minecraft.world.level.storage.loot.functions.LootItemFunctionType: only what this project calls.
package net.minecraft.world.level.storage.loot.functions;

public class LootItemFunctionType {
    private final LootItemConditionalFunction.Serializer<?> serializer;

    public LootItemFunctionType(LootItemConditionalFunction.Serializer<?> serializer) {
        this.serializer = serializer;
    }
}
